/*
 * Runs one form-encoded POST to the app server on a background thread and reports the outcome to a
 * Handler. run first checks for a Wi-Fi or mobile connection and, if neither is up, shows a modal
 * alert. Otherwise makeHttpRequest writes the parameters as the body, reads the reply as UTF-8
 * text, parses it to a DOM and hands that to an XMLParser. The handler then gets a Message whose
 * Bundle holds resultCode and servletName, and the caller reads parsed values through getParser or
 * getErrorMessage.
 */
package framework.util.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralenix.home.R;

import framework.util.Constanse;
import framework.util.DialogManager;
import framework.util.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class HttpRequestThread extends Thread implements Constanse {

    public static final String POST = "POST";
    public static final String ENCODING = "UTF-8";

    /**
     * 1 MiB (1,048,576 bytes), used as the chunk length when streaming the request body.
     */
    public static final int MAX_BUFFER_SIZE = 1024 * 1024;

    public static final int TIMEOUT = 15000;
    /**
     * Read and connect timeouts in milliseconds, 60 seconds each.
     */
    public static final int TIMEOUT_READ = 60000;
    public static final int TIMEOUT_CONNECT = 60000;

    /**
     * Receives the result Message; if it is null, sending a result throws NullPointerException.
     */
    private Handler displayHandler = null;
    /**
     * Each value is sent through its toString, and a null value is sent as an empty value.
     */
    private HashMap<String, Object> param = null;
    /**
     * Filled by startParsing; callers read it after the result message arrives.
     */
    private XMLParser parser = null;
    private String servletName = "";

    private Activity activity = null;
    /**
     * Error alert owned by this request, created on the UI thread in showDialog.
     */
    private Dialog dialog = null;
    private AlertDialog.Builder builder = null;

    public static final int SHOW_ERROR_ALERT = 10;
    public static final int SHOW_TIMEOUT_ALERT = 20;
    /**
     * Values put under resultCode: 0 for success, -1 for any exception or a failed parse without a
     * server message code; other failures carry the server's numeric code.
     */
    public static final int HTTP_RESULT_OK = 0;
    public static final int HTTP_RESULT_FAIL = -1;
    public static final int HTTP_RESULT_FAIL2 = -2;
    public static final int HTTP_RESULT_FAIL3 = -3;

    /**
     * Only stores its arguments and creates the parser; the request runs once start() executes run
     * on the new thread.
     */
    public HttpRequestThread(Activity activity, String servletName, HashMap<String, Object> param, Handler displayHandler) {

        parser = new XMLParser();

        this.activity = activity;
        this.servletName = servletName;
        this.param = param;
        this.displayHandler = displayHandler;
    }

    public XMLParser getParser() {

        return parser;
    }

    @Override
    public synchronized void run() {

        // On this offline path the user sees the alert, but no resultCode reaches the handler.
        if (!checkNetwork(activity)) {

            showAlert(SHOW_ERROR_ALERT, "네트워크 연결 상태를 확인해 주세요.");

            return;
        }

        // When the server.address system property is set, it overrides SERVER_ADDRESS. The servlet
        // name is appended with no separator, so the base or the name must carry any slash.
        makeHttpRequest(System.getProperty("server.address", SERVER_ADDRESS) + servletName, param);
    }

    /**
     * Blocks on network I/O, so it belongs on a background thread. The handler receives success,
     * the server's code or -1.
     */
    public void makeHttpRequest(String urlStr, HashMap<String, Object> param) {

        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        StringBuffer response = new StringBuffer();
        HttpURLConnection conn = null;
        HttpsURLConnection sslConn = null;
        URL url;

        try {

            log.e("SERVER", "=====================================================");
            // log's methods have empty bodies, so these lines print nothing, but getQuery still
            // runs here; a null param map throws at this point and is reported as -1.
            log.e("SERVER", "" + urlStr + "?" + getQuery(param) + "\n");
            log.e("SERVER", "-----------------------------------------------------");

            url = new URL(urlStr);

            // Both branches set up the connection the same way and differ only in class. Any other
            // protocol leaves bis null, so the reader below throws and the request is reported as
            // -1.
            if (url.getProtocol().equalsIgnoreCase("https")) {

                sslConn = (HttpsURLConnection)url.openConnection();

                sslConn.setRequestProperty("connection", "close");

                sslConn.setDoOutput(true);
                sslConn.setDoInput(true);
                sslConn.setRequestMethod(POST);
                sslConn.setConnectTimeout(TIMEOUT_CONNECT);
                sslConn.setReadTimeout(TIMEOUT_READ);
                // Sends the body in chunks instead of buffering it to compute a Content-Length.
                sslConn.setChunkedStreamingMode(MAX_BUFFER_SIZE);

                bos = new BufferedOutputStream(sslConn.getOutputStream());
                bos.write(getQuery(param).getBytes(ENCODING));
                bos.flush();
                // getInputStream throws IOException on an error HTTP status or a timeout; the
                // catch then reports -1.
                bis = new BufferedInputStream(sslConn.getInputStream());

            } else if (url.getProtocol().equalsIgnoreCase("http")) {

                conn = (HttpURLConnection)url.openConnection();

                conn.setRequestProperty("connection", "close");

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod(POST);
                conn.setConnectTimeout(TIMEOUT_CONNECT);
                conn.setReadTimeout(TIMEOUT_READ);
                conn.setChunkedStreamingMode(MAX_BUFFER_SIZE);

                bos = new BufferedOutputStream(conn.getOutputStream());
                bos.write(getQuery(param).getBytes(ENCODING));
                bos.flush();
                bis = new BufferedInputStream(conn.getInputStream());
            }

            log.e("SERVER", "11111111");

            // Each line gets a newline appended, so the text ends with one even when the reply
            // does not.
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis, ENCODING), 8);
            String curLine = "";

            while((curLine = reader.readLine()) != null) {

                response.append(curLine + "\n");
            }

            // Malformed XML throws from startParsing and is reported as -1 without a toast.
            if (startParsing(response.toString())) {

                sendSuccessMessage();
            } else {

                // The parser's message code becomes the result code, e.g. "401" gives 401 and an
                // empty code gives -1. A non-numeric code makes parseInt throw before any message
                // is sent, so the catch reports -1 and no toast appears.
                sendFailMessage(!TextUtils.isEmpty(parser.getMsgCode()) ? Integer.parseInt(parser.getMsgCode()) : HTTP_RESULT_FAIL);

                DialogManager.showToast(activity, parser.getMsgDesc(), Toast.LENGTH_SHORT);
            }

            log.e("SERVER", "" + response.toString());
            log.e("SERVER", "=====================================================");

        } catch (Exception e) {

            log.e("log", "" + e.getMessage());
            sendFailMessage(HTTP_RESULT_FAIL);

        } finally {

            // Each close and disconnect has its own try, so one failure does not skip the rest.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ioe) {
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                }
            }

            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }

            if (sslConn != null) {
                try {
                    sslConn.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * For {a: "x y", b: null} this builds a=x+y&b= (pairs in HashMap iteration order). Keys are
     * written as is, and values are URL-encoded as UTF-8 with spaces as +. An empty map gives an
     * empty string.
     */
    private static String getQuery(HashMap<String, Object> param) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (String key : param.keySet()) {

            if (first) {

                first = false;
            } else {

                result.append("&");
            }

            result.append(key);
            result.append("=");

            if (param.get(key) == null) {

                result.append(URLEncoder.encode("", "UTF-8"));
            } else {

                result.append(URLEncoder.encode(param.get(key).toString(), "UTF-8"));
            }
        }

        return result.toString();
    }

    /**
     * obtainMessage takes a pooled Message already aimed at this handler. Both outcomes carry
     * servletName, so one handler can serve several requests and tell them apart.
     */
    public void sendSuccessMessage() {

        Message msg = displayHandler.obtainMessage();
        Bundle data = new Bundle();

        data.putInt("resultCode", HTTP_RESULT_OK);
        data.putString("servletName", servletName);
        msg.setData(data);
        displayHandler.sendMessage(msg);
    }

    public void sendFailMessage(int resultCode) {

        Message msg = displayHandler.obtainMessage();
        Bundle data = new Bundle();

        data.putInt("resultCode", resultCode);
        data.putString("servletName", servletName);
        msg.setData(data);
        displayHandler.sendMessage(msg);
    }

    /**
     * Meaningful only after a response has been parsed.
     */
    public String getErrorMessage() {

        return parser.getMsgDesc();
    }

    /**
     * Entity references stay as nodes rather than being expanded, and normalize merges adjacent
     * text nodes so element text reads as one node. Parse errors propagate to the caller.
     */
    public static Document parseDocument(String result) throws Exception {

        InputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(is);

        document.getDocumentElement().normalize();
        is.close();

        return document;
    }

    public boolean startParsing(String result) throws Exception {

        Document dom = parseDocument(result);
        // The parser receives the DOM and the servlet name, and its boolean decides success or
        // failure in makeHttpRequest.
        return parser.startXmlParser(dom, servletName);
    }


    /**
     * Only Wi-Fi and mobile types are checked, so a device connected only through another type
     * counts as offline.
     */
    public static boolean checkNetwork(Context _context) {

        if ((isWifiConn(_context)) || (isMobileConn(_context))) {

            return true;
        }

        return false;
    }

    /**
     * Any exception, such as a null ConnectivityManager or no Wi-Fi NetworkInfo on the device,
     * yields false instead of propagating.
     */
    public static boolean isWifiConn(Context _context) {

        boolean returnValue = false;

        try {

            ConnectivityManager mConnectivity = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            returnValue = mWifi.isConnected();
        } catch (Exception e) {

        }

        return returnValue;
    }

    public static boolean isMobileConn(Context _context) {

        boolean returnValue = false;

        try {

            ConnectivityManager mConnectivity = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            returnValue = mMobile.isConnected();
        } catch (Exception e) {

        }

        return returnValue;
    }

    /**
     * Returns early while this request's alert is on screen, so repeated failures do not stack
     * alerts.
     */
    public void showAlert(int type, String message) {

        if ((dialog != null) && (dialog.isShowing())) {
            return;
        }

        showDialog(message);
    }

    /**
     * Posted to the UI thread because run calls it from the worker thread. Any previous alert is
     * dismissed before the field is replaced, and the layout must provide okBtn and messageText.
     */
    private void showDialog(final String msg) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (dialog != null) {
                    dialog.dismiss();
                }

                LayoutInflater mInflater = activity.getLayoutInflater();
                View layout = mInflater.inflate(R.layout.alert_error_message, null);

                View okBtn = layout.findViewById(R.id.okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Reads the field at click time, which by then holds this newest alert.
                        dialog.dismiss();
                    }
                });

                TextView messageText = (TextView)layout.findViewById(R.id.messageText);
                messageText.setText(msg);

                dialog = new Dialog(activity, R.style.Theme_Dialog);
                dialog.setContentView(layout);
                // Only the OK button closes it; the back key is ignored.
                dialog.setCancelable(false);
                dialog.setOwnerActivity(activity);
                dialog.show();
            }
        });
    }

    /**
     * The field is not cleared, so after this, showAlert's check depends on isShowing.
     */
    public void closeAlert() {

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
