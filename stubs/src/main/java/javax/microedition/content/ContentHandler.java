// Stand-in for the CHAPI (JSR 211) content handler: a registered handler and its authority.
package javax.microedition.content;

public interface ContentHandler {
    String getAuthority();
}
