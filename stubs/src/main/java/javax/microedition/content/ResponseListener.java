// Stand-in for the CHAPI (JSR 211) listener told when an invoked handler has answered.
package javax.microedition.content;

public interface ResponseListener {
    void invocationResponseNotify(Registry registry);
}
