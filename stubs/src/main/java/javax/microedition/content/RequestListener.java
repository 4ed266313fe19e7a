// Stand-in for the CHAPI (JSR 211) listener told of requests to a registered handler.
package javax.microedition.content;

public interface RequestListener {
    void invocationRequestNotify(ContentHandlerServer server);
}
