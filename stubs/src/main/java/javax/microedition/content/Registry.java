// Stand-in for the CHAPI (JSR 211) registry: finds handlers by ID and hands invocations to the phone's payment application.
package javax.microedition.content;

import com.nokia.iapmidlet.IAPMidlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Registry {
    // class name -> handler, shared by every application; the payment application is installed
    private static final Hashtable handlers = new Hashtable();

    static {
        handlers.put(IAPMidlet.ID, new Handler(IAPMidlet.ID, IAPMidlet.AUTHORITY));
    }

    private ResponseListener listener = null;
    private final Vector responses = new Vector();

    public static Registry getRegistry(String classname) {
        return new Registry();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    // The caller's own handler: an unsigned MIDlet here, so its authority is null (not trusted).
    public ContentHandlerServer register(String classname, String[] types, String[] suffixes,
            String[] actions, Object[] actionnames, String ID, String[] accessAllowed)
            throws ClassNotFoundException, ContentHandlerException {
        Handler handler = new Handler(ID, null);
        handlers.put(classname, handler);
        return handler;
    }

    public boolean unregister(String classname) {
        return handlers.remove(classname) != null;
    }

    public ContentHandler[] findHandler(Invocation invocation) throws IOException, ContentHandlerException {
        Vector found = new Vector();
        for (Enumeration e = handlers.elements(); e.hasMoreElements();) {
            Handler handler = (Handler) e.nextElement();
            if (invocation.id.equals(handler.id)) {
                found.addElement(handler);
            }
        }
        if (found.isEmpty()) {
            throw new ContentHandlerException("No handler for " + invocation.id, 1);
        }
        ContentHandler[] result = new ContentHandler[found.size()];
        found.copyInto(result);
        return result;
    }

    // Only the payment application takes invocations. It answers at once; the answer reaches the
    // listener on another thread, and the caller need not exit (false).
    public boolean invoke(Invocation invocation) throws IllegalArgumentException, IOException, ContentHandlerException {
        if (!IAPMidlet.ID.equals(invocation.id)) {
            throw new ContentHandlerException("No handler for " + invocation.id, 1);
        }
        Invocation response = new Invocation(null, null, invocation.id, false, null);
        response.setArgs(IAPMidlet.answer(invocation.getArgs()));
        responses.addElement(response);
        new Thread() {
            public void run() {
                if (listener != null) {
                    listener.invocationResponseNotify(Registry.this);
                }
            }
        }.start();
        return false;
    }

    // Answers are queued before the listener hears of them, so there is never anything to wait for.
    public Invocation getResponse(boolean wait) {
        synchronized (responses) {
            if (responses.isEmpty()) {
                return null;
            }
            Invocation response = (Invocation) responses.firstElement();
            responses.removeElementAt(0);
            return response;
        }
    }

    private static final class Handler implements ContentHandlerServer {
        private final String id;
        private final String authority;

        Handler(String id, String authority) {
            this.id = id;
            this.authority = authority;
        }

        public String getAuthority() {
            return authority;
        }
    }
}
