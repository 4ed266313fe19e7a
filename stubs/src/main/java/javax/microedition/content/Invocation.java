// Stand-in for the CHAPI (JSR 211) invocation: a request to a handler by ID, or its answer, with string args.
package javax.microedition.content;

public class Invocation {
    final String id;
    private String[] args;

    /**
     * Only the ID is kept; JSR 211 keeps every argument.
     */
    public Invocation(String url, String type, String ID, boolean responseRequired, String action) {
        this.id = ID;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }
}
