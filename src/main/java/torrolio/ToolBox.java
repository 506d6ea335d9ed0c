/*
 * Static helpers shared across the user interface: file-name and path conversion, string splitting
 * and tag stripping, colour and string conversion, font and look-and-feel setup, and file-dialog
 * flows. The instance globalToolBox holds one lazily created JFileChooser that every dialog helper
 * reuses. getGlobalFileChooser clears that chooser's filters on each call, so callers add their
 * filters after fetching it. The SimpleFileFilter constants give the open and save dialogs shared
 * extension lists. owzBrowse combines getUniqueFile with the chooser to pick a result file next to
 * the query's FASTA file and writes the choice into the OwzQuery.
 */
package torrolio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

// General toolbox class

public class ToolBox implements Debug,DataConst {

    public final static Color darkGreen = new Color(0,125,0);
    public final static Color darkBlue = new Color(0,0,125);

    /**
     * Shared instance; the static dialog helpers keep their single JFileChooser in its
     * globalFileChooser field.
     */
    static final ToolBox globalToolBox = new ToolBox();
    /**
     * Computed once at class load by probing the installed font families; goCrossPlatForm applies
     * it to each listed Swing component type.
     */
    static final Font globalFont = getGlobalFont(10);

    /**
     * Created on first use by getGlobalFileChooser, so the chooser's current directory carries
     * over from one dialog to the next.
     */
    private javax.swing.JFileChooser globalFileChooser = null;
    // Global filefilters used in the whole app
    public static final SimpleFileFilter owpFileFilter = new SimpleFileFilter("owp","OligoWiz project (*.owp)",true);
    public static final SimpleFileFilter owzFileFilter = new SimpleFileFilter(new String[]{"owz","owz.gz"},"OligoWiz data file (*.owz,*.owz.gz)",true);
    public static final SimpleFileFilter annFileFilter = new SimpleFileFilter("ann","OligoWiz annotation file [FASTA format](*.ann)",true);
    public static final SimpleFileFilter colFileFilter = new SimpleFileFilter("col","OligoWiz color specification file (*.col)",true);
    public static final SimpleFileFilter owallFileFilter = new SimpleFileFilter(new String[]{"owz","owp","owz.gz"},"All OligoWiz files",true);
    public static final SimpleFileFilter fsaFileFilter = new SimpleFileFilter(new String[]{"fsa","fasta"},"FASTA file (*.fsa,*.fasta)",true);
    public static final SimpleFileFilter owpSaveFilter = new SimpleFileFilter("owp","OligoWiz project (*.owp)",false);
    public static final SimpleFileFilter owzSaveFilter = new SimpleFileFilter(new String[]{"owz"},"OligoWiz data file (*.owz)",false);

    /**
     * The no-argument DecimalFormat uses the default locale, so grouping and decimal separators
     * depend on the platform.
     */
    public final NumberFormat nformat = new DecimalFormat();

    public ToolBox(){

    }

    /**
     * For example 1234.5678 formats as "1,234.568" in an English locale, with at most three
     * fraction digits, rounded half-even.
     */
    public String formatDouble(double d){
        return nformat.format(d);
    }

    /**
     * Returns the first of the four preferred families that is installed, tested in the listed
     * order; if none is, it asks for "Application", and Font falls back to its default logical
     * face when a family name is not found.
     */
    public static Font getGlobalFont(int size){
        ArrayList supFonts = new ArrayList();
        String[] chsets = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for(int i=0;i<chsets.length;i++){
            supFonts.add(chsets[i]);
        }
        String[] prefFonts = new String[]{"Lucida Grande","Helvetica","Arial","Utopia"};
        for(int i=0;i<prefFonts.length;i++){
            if(supFonts.indexOf(prefFonts[i])>-1){
                return new Font(prefFonts[i],Font.PLAIN,size);

            }
        }
        String fallBackFont = "Application";
        Font result =  new Font(fallBackFont,Font.PLAIN,size);
        return result;
    }

    public void goCrossPlatForm(){
        try{
            String[] gfxnames = new String[]{
                    "Button","ToggleButton","RadioButton","CheckBox","ColorChooser","ComboBox","Label","List","MenuBar","MenuItem",
                    "RadioButtonMenuItem","CheckBoxMenuItem","Menu","PopupMenu","OptionPane","Panel","ProgressBar",
                    "ScrollPane","Viewport","TabbedPane","Table","TableHeader","TextField","PasswordField","TextArea","TextPane","EditorPane","TitledBorder","ToolBar","ToolTip","Tree",
            };
            Font f = globalFont;
            // The look and feel is set inside the same try as the overrides, so if it fails none
            // of the font or colour overrides are applied; only components created after this call
            // pick up the new defaults.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            for(int i=0;i<gfxnames.length;i++){
                String s = gfxnames[i];
                UIManager.put(s+".font",f);
                UIManager.put(s+".foreground",Color.black);
            }
        }catch(Exception e){
            System.err.println("Failed to set crossplatform environment:"+e);
        }
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot or the dot is
     * the first or last character: "a.TXT" gives "txt", ".bashrc" and "a." give null, "x.owz.gz"
     * gives "gz".
     */
    public static String getExtension(File f){
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        if(i>0 && i<s.length() - 1){
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    // Convert an rgb string to a color object
    public Color strToColor(String s,String delim,Color defCol){
        // Expects three integers separated by delim and ignores extra tokens; too few tokens,
        // non-numbers or values outside 0..255 throw, and the method returns defCol.
        try{
            StringTokenizer st = new StringTokenizer(s,delim);
            int r = Integer.parseInt(st.nextToken());
            int g = Integer.parseInt(st.nextToken());
            int b = Integer.parseInt(st.nextToken());
            return new Color(r,g,b);
        }catch(Exception e){
            return defCol;
        }
    }

    /**
     * Inverse of strToColor with the same delimiter; null gives "", which strToColor turns back
     * into its default colour.
     */
    public String colorToString(Color col,String delim){
        if(col==null)return "";
        return col.getRed()+delim+col.getGreen()+delim+col.getBlue();
    }

    /**
     * delim is a set of separator characters and runs of them count as one; the result is padded
     * with "" up to minElements, so "a\t\tb" with "\t" and 3 gives {"a","b",""}.
     */
    public static String[] explode(String s,String delim,int minElements){
        StringTokenizer st = new StringTokenizer(s,delim);
        String[] result = new String[Math.max(st.countTokens(),minElements)];

        int i=0;
        // Read once before the loop because countTokens shrinks as nextToken consumes tokens.
        int tokNum =  st.countTokens();
        for(;i<tokNum;i++) result[i] = st.nextToken();
        for(;i<minElements;i++) result[i] = "";

        return result;
    }

    // Convert ...<workingdir>/../xyz into </../xyz
    public static String abs2RelFilename(String filename,String workingDir){
        // An empty filename stays empty and an empty working dir leaves the name untouched;
        // otherwise both are made absolute against the current directory before comparing.
        if("".equals(filename))return "";
        if("".equals(workingDir))return filename;
        try{
            File f = new File(filename);
            File w = new File(workingDir);
            String fn = f.getAbsolutePath();
            String wd = w.getAbsolutePath();
            // A prefix test on absolute paths, up to the separator. For example, "/p/w/seq.fsa"
            // with working dir "/p/w" gives "seq.fsa"; "/p/w2/seq.fsa" stays absolute.
            if(fn.startsWith(wd+File.separator)){
                return fn.substring(wd.length()+1);
            }
            return fn;
        }catch(Exception e){
            return filename;
        }
    }

    // convert <.../>xyz to <working dir>/xyz
    public static String rel2AbsFilename(String filename,String workingDir){
        if("".equals(filename))return "";
        try{
            File f;
            // A plain string-prefix test with no separator check: with workingDir "/p/w",
            // "/p/w2/a" is kept as given, while "seq.fsa" becomes "/p/w/seq.fsa".
            if(filename.startsWith(workingDir)){
                f = new File(filename);
            }else{
                f = new File(workingDir,filename);
            }
            return f.getAbsolutePath();
        }catch(Exception e){
            return filename;
        }
    }

    public static String rel2AbsFilename(String filename,File workingDirFile){
        // Uses the File's path exactly as stored, not its absolute form.
        return rel2AbsFilename(filename,workingDirFile.getPath());
    }

    public static String getFilenameOnly(String filename){
        File f = new File(filename);
        return f.getName();
    }

    public static String getDir(String filename){
        try{
            File f = new File(filename);
            // Returns null, not "", when the name has no parent part, as with "seq.fsa".
            return f.getParent();
        }catch(Exception e){
            System.err.println("getDir e:"+e);
            return "";
        }
    }

    public static JFileChooser getGlobalFileChooser(){
        if(globalToolBox.globalFileChooser==null) globalToolBox.globalFileChooser = new JFileChooser();
        JFileChooser result = globalToolBox.globalFileChooser;
        // Only the filters are cleared; the selected file, directory and title carry over until a
        // caller sets them again.
        result.resetChoosableFileFilters();
        return result;
    }

    // selects a file
    public static File selectFile(FileFilter[] filters,FileFilter defaultFilter,Component parent,String dialogTitle){
        JFileChooser fc = getGlobalFileChooser();
        for(int i=0;i<filters.length;i++) fc.addChoosableFileFilter(filters[i]);
        // The default filter is set after the list is added; if the dialog is cancelled or closed,
        // null is returned.
        fc.setFileFilter(defaultFilter);
        fc.setDialogTitle(dialogTitle);
        if(fc.showOpenDialog(parent)!=JFileChooser.APPROVE_OPTION) return null;
        return fc.getSelectedFile();
    }

    // Given a filename, ensures a unique name which does not exist yet by adding "_1" , "_2" ....
    public static File getUniqueFile(File refFile,String extension){
        String s = refFile.getPath();
        // Strips the last extension only when the name has a dot after its first character, then
        // tries the bare name and then _1, _2 and so on until one does not exist: "seq.fsa" with
        // "owz" tries "seq.owz", then "seq_1.owz".
        if(refFile.getName().lastIndexOf(".") > 0) s = s.substring(0,s.lastIndexOf("."));

        int i=0;
        while(true){
            // make unique filename
            String sn = i>0 ? "_"+i : "";
            String fn = s+sn+"."+extension;
            File f = new File(fn);
            if(!f.exists()) return f;
            i++;
        }
    }

    // Remove <xxx> tags from html string
    public static String removeTags(String htmlstring){
        String result = htmlstring;
        // Each pass cuts from the first "<" through the next ">", and an unclosed "<" removes the
        // rest of the string, so "a<b>c<d" becomes "ac".
        while(result.indexOf("<")!=-1){
            int i = result.indexOf("<");
            int j = result.indexOf(">",i);
            if(j<=i)j = result.length()-1;
            result = result.substring(0,i)+result.substring(j+1);
        }
        return result;
    }

    // Check FastaFileRef field for proper format and decode if necessary
    public static String FastaFileRefDecode(String s,OwzQuery query){
        // The second tab-separated field holds the file reference; explode pads to two entries, so
        // a line without a tab yields "" here instead of an index error.
        String fn = ToolBox.explode(s,"\t",2)[1];
        // Encoded references are URL-decoded with the platform default encoding, stored in
        // query.fastaFile, and replaced by a line carrying only the bare file name; other lines
        // pass through unchanged.
        if(fn.startsWith("URLENCODED")){
            fn = java.net.URLDecoder.decode(fn.substring("URLENCODED".length()));
            query.fastaFile = new File(fn);
            return "Fastafile"+"\t"+query.fastaFile.getName();
        }
        return s;
    }

    // Center dialog on screen and show it
    public static void showDialog(JDialog dlg,boolean doPack){
        if(doPack) dlg.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = dlg.getSize();
        dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        // For a modal dialog, show blocks until the dialog closes.
        dlg.show();
    }

    public static long crc32FromString(String s){
        CRC32 crc32 = new CRC32();
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // different platforms.
        crc32.update(s.getBytes());
        return crc32.getValue();
    }

    /**
     * Each sequence becomes a FASTA record named by the hex CRC32 of its residues and wrapped at
     * 50 characters per line, so identical sequences get identical headers; a 120-residue sequence
     * gives lines of 50, 50 and 20.
     */
    public static String stringPseudoFileFromFastaList(ArrayList fastaLst){
        int cpl = 50;
        StringBuffer sb = new StringBuffer();
        for(Iterator it = fastaLst.iterator();it.hasNext();){
            SimpleFastaSeq fs = (SimpleFastaSeq)it.next();
            // simulate fasta header containing crc32 of sequence as name
            String key = Long.toHexString(crc32FromString(fs.getSeq()));
            sb.append(">CRC32ENCODED"+key+"\n");
            char[] ca = fs.getSeq().toCharArray();
            // write with cpl chars per line
            for(int i=0;i<ca.length;i+=cpl){
                int len = Math.min(ca.length - i,cpl);
                sb.append(ca,i,len);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * A null fastaFile leaves curQuery untouched. Otherwise owzFile is cleared first, and each
     * round proposes a fresh unique name beside the FASTA file; cancelling returns with owzFile
     * still null.
     */
    public static void owzBrowse(File fastaFile,OwzQuery curQuery,JFrame owner){
        File f = fastaFile;
        if(f!=null){
            boolean overwrite = false;
            curQuery.fastaFile = f;
            curQuery.owzFile  = null;
            JFileChooser ch = getGlobalFileChooser();
            ch.addChoosableFileFilter(owzSaveFilter);
            ch.setFileFilter(owzSaveFilter);
            ch.setDialogTitle("Choose filename for query result");
            while(true){
                f = getUniqueFile(curQuery.fastaFile,"owz");
                ch.setSelectedFile(f);
                ch.setCurrentDirectory(f.getParentFile());
                if(JFileChooser.APPROVE_OPTION != ch.showDialog(owner,"OK")) return;
                f = ch.getSelectedFile();
                String fn = f.getName();
                // A name lacking ".owz" gets it appended, so "result" becomes "result.owz".
                if(!fn.endsWith(".owz")) f = new File(f.getParentFile(),fn+".owz");
                // check path
                if(!f.getParentFile().equals(curQuery.fastaFile.getParentFile())){
                    JOptionPane.showMessageDialog(owner,"The Owz data file must be created in the same\ndirectory as the input FASTA file.","Invalid filename",JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                // valid filename
                if(f.exists() && !overwrite){
                    // ask for overwrite
                    String msg = "File :'"+f.getName()+"' already exists. \n\n"
                        +"Do you want to replace it?\n\n";
                    int retval = JOptionPane.showConfirmDialog(owner,msg,"Confirm overwrite", JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
                    overwrite = (retval == JOptionPane.OK_OPTION);
                    // Declining the overwrite loops back to the dialog rather than leaving the
                    // method.
                    if(!overwrite){
                        continue;
                    }
                }
                // Ok, break from loop
                break;
            }
        }
        // Stores the accepted file, or null when no FASTA file was given.
        curQuery.owzFile = f;
    }
}
