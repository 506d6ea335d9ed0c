// Stand-in for the real oligo scoring server, which cannot be had here. It speaks the protocol
// of shared/design.md, JDK only, and computes every score from the submitted sequences and
// parameters. Start: java stubs/QueryServer.java [port] [database folder] (defaults 8066, stubs/db).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class QueryServer {
	static final Map<String, List<String>> databases = new TreeMap<>(); // id -> sequences
	static final Map<String, String> jobs = new ConcurrentHashMap<>(); // job id -> result text
	static int jobCount = 0;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8066;
		File dir = new File(args.length > 1 ? args[1] : "stubs/db");
		for (File f : dir.listFiles()) {
			if (f.getName().endsWith(".fsa")) databases.put(f.getName().replaceAll("\\.fsa$", ""), readFasta(Files.readString(f.toPath())).get(1));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/species", ex -> {
			StringBuilder sb = new StringBuilder();
			for (String id : databases.keySet()) sb.append(id + " (" + databases.get(id).size() + " sequences)\t" + id + "\n");
			answer(ex, 200, sb.toString());
		});
		server.createContext("/submit", QueryServer::submit);
		server.createContext("/result", ex -> {
			String result = jobs.get(String.valueOf(ex.getRequestURI().getRawQuery()));
			answer(ex, 200, result == null ? "ERROR\nUnknown job: " + ex.getRequestURI().getRawQuery() + "\n" : result);
		});
		server.start();
		System.out.println("Listening on port " + server.getAddress().getPort());
	}

	static void submit(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		if (!form.containsKey("fasta") || !form.containsKey("pOligoLenAim")) {
			answer(ex, 400, "Missing sequences or parameters\n");
			return;
		}
		String jobId;
		synchronized (QueryServer.class) {
			jobId = "jobid=OligoWiz," + (++jobCount);
		}
		jobs.put(jobId, "RUNNING\nQueued\n");
		String email = form.getOrDefault("email", "");
		if (!email.isEmpty()) System.out.println("Mail to " + email + ": your query is submitted, " + jobId);
		new Thread(() -> {
			try {
				jobs.put(jobId, "DONE\n" + score(form, jobId));
			} catch (Exception e) {
				jobs.put(jobId, "ERROR\n" + e.getMessage() + "\n");
			}
		}).start();
		answer(ex, 200, jobId + "\n");
	}

	/** The .owz text for the submitted sequences. */
	static String score(Map<String, String> form, String jobId) throws Exception {
		List<String> db = databases.get(form.get("species"));
		if (db == null) throw new Exception("Unknown species: " + form.get("species"));
		List<List<String>> fasta = readFasta(form.get("fasta"));
		List<String> names = fasta.get(0), seqs = fasta.get(1);
		if (seqs.isEmpty()) throw new Exception("No sequences submitted");
		int aim = Integer.parseInt(form.get("pOligoLenAim"));
		int min = Integer.parseInt(form.get("pOligoLenMin"));
		int max = Integer.parseInt(form.get("pOligoLenMax"));
		boolean autoLen = Boolean.parseBoolean(form.get("pAutoOligoLen"));
		int k = Integer.parseInt(form.get("pHomMinLen"));
		boolean random = Boolean.parseBoolean(form.get("pRandPrim"));
		double dropOff = Double.parseDouble(form.get("pDropOff"));
		int shortest = autoLen ? min : aim;
		for (int s = 0; s < seqs.size(); s++) {
			if (seqs.get(s).length() < shortest) throw new Exception("Sequence " + (s + 1) + " is shorter than the oligo length " + shortest);
		}
		// target Tm: the preferred one, or the mean Tm of all oligos of the aimed length
		double target = Double.parseDouble(form.get("pTm"));
		if (Boolean.parseBoolean(form.get("pAutoTm"))) {
			double sum = 0;
			int n = 0;
			for (String seq : seqs) {
				for (int p = 0; p + aim <= seq.length(); p++, n++) sum += tm(seq.substring(p, p + aim));
			}
			target = n > 0 ? sum / n : target;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Fastafile\t" + form.get("fastafile") + "\n");
		sb.append("Scorenames\tHomology\tDeltaTm\tComplexity\tPosition\n");
		sb.append("Weights\t1\t1\t1\t1\n");
		sb.append("Sequences\t" + seqs.size() + "\n");
		for (int s = 0; s < seqs.size(); s++) {
			String seq = seqs.get(s);
			jobs.put(jobId, "RUNNING\nScoring sequence " + (s + 1) + " of " + seqs.size() + "\n");
			HashSet<String> kmers = new HashSet<>();
			for (String other : db) {
				if (other.equalsIgnoreCase(seq)) continue;
				for (int p = 0; p + k <= other.length(); p++) kmers.add(other.substring(p, p + k).toUpperCase());
			}
			sb.append(">" + names.get(s) + "\n");
			for (int p = 0; p + shortest <= seq.length(); p++) {
				int len = aim;
				if (autoLen) {
					len = min;
					for (int l = min; l <= max && p + l <= seq.length(); l++) {
						if (Math.abs(tm(seq.substring(p, p + l)) - target) < Math.abs(tm(seq.substring(p, p + len)) - target)) len = l;
					}
				}
				String oligo = seq.substring(p, p + len).toUpperCase();
				int found = 0, total = 0;
				for (int q = 0; q + k <= len; q++, total++) if (kmers.contains(oligo.substring(q, q + k))) found++;
				double homology = total > 0 ? 1 - (double) found / total : 1;
				double tm = tm(oligo);
				double deltaTm = Math.max(0, 1 - Math.abs(tm - target) / 10);
				HashSet<String> triplets = new HashSet<>();
				for (int q = 0; q + 3 <= len; q++) triplets.add(oligo.substring(q, q + 3));
				double complexity = len > 2 ? (double) triplets.size() / Math.min(64, len - 2) : 0;
				double position = random ? 1 : Math.pow(1 - dropOff, seq.length() - (p + len));
				sb.append(len + "\t" + round(tm) + "\t" + round(homology) + "\t" + round(deltaTm) + "\t" + round(complexity) + "\t" + round(position) + "\n");
			}
		}
		return sb.toString();
	}

	static double tm(String oligo) {
		int gc = 0;
		for (char c : oligo.toUpperCase().toCharArray()) if (c == 'G' || c == 'C') gc++;
		return 64.9 + 41 * (gc - 16.4) / oligo.length();
	}

	static String round(double d) {
		return String.valueOf(Math.round(d * 10000) / 10000.0);
	}

	/** Names (header lines without '>') and sequences of a FASTA text. */
	static List<List<String>> readFasta(String text) {
		List<String> names = new ArrayList<>(), seqs = new ArrayList<>();
		for (String line : text.split("\r?\n")) {
			if (line.startsWith(">")) {
				names.add(line.substring(1).trim());
				seqs.add("");
			} else if (!seqs.isEmpty()) {
				seqs.set(seqs.size() - 1, seqs.get(seqs.size() - 1) + line.trim());
			}
		}
		return List.of(names, seqs);
	}

	static void answer(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
