package torrolio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The HTTP calls to the scoring server: the species list, submitting a query and fetching its
 * result.
 */
public class QueryHandler implements Debug {

	/** Fills server.dbMap from the server's species list; false on any failure. */
	public boolean connectToServer(OwzServer server) {
		try {
			BufferedReader r = open(server, "species", null);
			// Cleared only once the connection has answered. A failure while reading leaves a
			// partial map.
			server.dbMap.clear();
			String line;
			while ((line = r.readLine()) != null) {
				String[] s = ToolBox.explode(line, "\t", 2);
				server.dbMap.put(s[0], s[1]);
			}
			r.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Sends the query's sequences and parameters; returns the job id the server gives. */
	public String submit(OwzQuery q) throws Exception {
		ArrayList fasta = SimpleFastaReader.parseFastaFile(q.fastaFile);
		StringBuffer sb = new StringBuffer();
		addParam(sb, "email", q.server.email);
		addParam(sb, "species", q.species);
		// The path is marked URLENCODED and encoded once more by addParam, so it travels encoded
		// twice.
		addParam(sb, "fastafile", "URLENCODED" + URLEncoder.encode(q.fastaFile.getAbsolutePath(), "UTF-8"));
		addParam(sb, "fasta", ToolBox.stringPseudoFileFromFastaList(fasta));
		// the design parameters are the fields named p<Name>
		Field[] f = OwzQuery.class.getFields();
		for (int i = 0; i < f.length; i++) {
			// Values go out as String.valueOf, so pDropOff 0.0005 is sent as "5.0E-4".
			if (f[i].getName().matches("p[A-Z].*")) addParam(sb, f[i].getName(), String.valueOf(f[i].get(q)));
		}
		BufferedReader r = open(q.server, "submit", sb.toString());
		// The first response line is the job id. An empty body makes readLine return null, and
		// trim then throws.
		String jobId = r.readLine().trim();
		r.close();
		return jobId;
	}

	/** The result of a job: first line RUNNING, DONE or ERROR, then its text. */
	public BufferedReader getResult(OwzQuery q) throws Exception {
		// The job id is the whole query string, not a key=value pair.
		return open(q.server, "result?" + q.jobId, null);
	}

	protected void addParam(StringBuffer sb, String name, String value) throws Exception {
		if (sb.length() > 0) sb.append('&');
		sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	/** GET, or POST of a form when post is not null. A refusal throws with the server's reason. */
	protected BufferedReader open(OwzServer server, String path, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(new URL(server.baseUrl), path).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Writing the body sends the request. getResponseCode then waits for the reply.
			Writer w = new OutputStreamWriter(c.getOutputStream(), "UTF-8");
			w.write(post);
			w.close();
		}
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			InputStream in = c.getErrorStream();
			// The server's error body, when present, becomes the message instead of the bare
			// status text.
			throw new Exception((in == null) ? c.getResponseMessage() : new String(in.readAllBytes(), "UTF-8"));
		}
		return new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
	}
}
