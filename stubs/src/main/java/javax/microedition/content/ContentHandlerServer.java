// Stand-in for the CHAPI (JSR 211) handler a MIDlet registers for itself.
package javax.microedition.content;

public interface ContentHandlerServer extends ContentHandler {
}
