// Stand-in for the CHAPI (JSR 211) exception: a failed handler lookup or invocation.
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {
    /**
     * The code is dropped; JSR 211 returns it from getErrorCode.
     */
    public ContentHandlerException(String reason, int code) {
        super(reason);
    }
}
