/*
 * Shows a message passed in the launching intent as scrollable HTML text, with a provider label
 * built from a server looked up by id. onCreate reads the extras, maps the event string to an
 * internal id, rewrites the message into HTML and sets it on the text view. Html.fromHtml calls
 * back into getDrawable for each image tag; getDrawable returns a placeholder at once and starts
 * an ImageFetchTask, which swaps in the downloaded bitmap later. Up and down keys scroll the text,
 * and center or enter closes the screen.
 */
package tv.solvinia.mol3.molprovider;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import app.live.group.BaseServer;
import app.live3.LiveManager;
import app.screen.Logger2;
import app.sports.matches.SportsUtils;
import app.tasks.ResourceCompat;
import app.util.AppHelpers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

import tv.solvinia.mol3.real3.R;

public class StkMessageActivity extends Activity
        implements Html.ImageGetter
{
    /**
     * Internal event ids: onCreate sets eventType to one of these three from the "event" extra,
     * and dispatchKeyEvent compares against them.
     */
    private static final int _eventIdRefresh = 1;
    private static final int _eventIdCutOff = 2;
    private static final int _eventIdReboot = 3;
    /**
     * Values of the "event" extra that onCreate recognises; any other string falls back to the
     * refresh id.
     */
    private static final String _event_reboot = "reboot";
    private static final String _event_reload_portal = "reload_portal";
    private static final String _event_cut_off = "cut_off";

    public int eventType = _eventIdRefresh;

    public String message;
    public BaseServer server;
    public long number;

    /**
     * Lets the message view scroll its own text, which is what makes the DPAD_UP/DOWN forwarding
     * in dispatchKeyEvent move the content.
     */
    public final ScrollingMovementMethod movementMethod = new ScrollingMovementMethod();

    public TextView messageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger2.logInfo("StkMessageActivity", "onCreate");
        super.onCreate(savedInstanceState);

        // -1 marks a missing extra; without a server id there is no server to name in the provider
        // label, so the screen closes before any layout is set.
        int serverId = getIntent().getIntExtra("server_id", -1);
        if (serverId == -1) {
            Logger2.logError2("StkMessageActivity", "onCreate dbId error");
            finish();
            return;
        }

        server = LiveManager.Holder.INSTANCE.getServer(serverId);
        number = getIntent().getLongExtra("key", -1);
        message = getIntent().getStringExtra("msg");
        String eventStr = getIntent().getStringExtra("event");
        // reload_portal and cut_off share one id; anything unrecognised, including an empty
        // string, is treated as refresh.
        if (eventStr.equals(_event_reload_portal)
                || eventStr.equals(_event_cut_off)) {
            eventType = _eventIdCutOff;
        } else if (eventStr.equals(_event_reboot)) {
            eventType = _eventIdReboot;
        } else {
            eventType = _eventIdRefresh;
        }

        AppHelpers.logDebug("StkMessageActivity", "onCreate serverId:" + serverId + ", number:"
                + number + ", " + "message:" + message + ", event:" + eventStr);

        // Stays null for an empty message, and then the text view keeps whatever text the layout
        // gives it.
        String htmlFinelText = null;

        String simpleMsg = message;
        if (TextUtils.isEmpty(message)) {
            AppHelpers.logDebug("StkMessageActivity", "buildContent msg is empty");
        } else {
            // These match the two-character escape text (a backslash followed by r or n), not real
            // control characters, so escaped newlines in the message become HTML breaks; \r\n is
            // replaced first so it yields one break, not two.
            simpleMsg = simpleMsg.replace("\\r\\n", "<br/>");
            simpleMsg = simpleMsg.replace("\\r", "<br/>");
            simpleMsg = simpleMsg.replace("\\n", "<br/>");
            // Spaces become &nbsp; so runs of spaces survive HTML whitespace collapsing.
            simpleMsg = simpleMsg.replace(" ", "&nbsp;");

            // Without explicit breaks, put a <br/> in front of every line feed
            if (!simpleMsg.contains("<br/>")) {

                char lf = '\n';
                ArrayList<Integer> enterPos = new ArrayList<>();
                for (int i = 0; i < simpleMsg.length(); i++) {
                    if (simpleMsg.charAt(i) == lf) {
                        Log.d("StkMessageActivity", "buildContent enterPos : " + i);
                        enterPos.add(i);
                    }
                }

                // Each piece after the first starts with its line feed, so appending <br/> to the
                // piece before puts the break just ahead of it; for "a\nb" the positions are [1],
                // the pieces "a" and "\nb", and the result "a<br/>\nb".
                if (enterPos.size() > 0) {

                    ArrayList<String> splitString = new ArrayList<>();
                    int curPos = 0;
                    String pos;
                    for (int i = 0; i < enterPos.size(); i++) {
                        pos = String.valueOf(enterPos.get(i));
                        splitString.add(simpleMsg.substring(curPos, Integer.valueOf(pos)));
                        curPos = Integer.valueOf(pos);
                    }

                    splitString.add(simpleMsg.substring(curPos));

                    simpleMsg = "";
                    for (int i = 0; i < splitString.size() - 1; i++) {
                        Log.d("StkMessageActivity", "buildContent text : " + splitString.get(i));
                        simpleMsg += splitString.get(i) + "<br/>";
                    }

                    simpleMsg += splitString.get(splitString.size() - 1);
                }
            }

            String jsonEscape = StringEscapeUtils.unescapeJava(
                    "<pre style=\"word-wrap: break-word;white-space: pre-wrap;white-space: "
                            + "-moz-pre-wrap;white-space: -pre-wrap;white-space: -o-pre-wrap;word-break:break-all;\">\n"
                            + simpleMsg + "</pre>");
            htmlFinelText = "<html><body>" + jsonEscape + "</body></html>";
            AppHelpers.logDebug("StkMessageActivity", "buildContent htmlText = " + htmlFinelText);
        }

        setContentView(R.layout.activity_stk_message);

        messageView = (TextView)findViewById(R.id.stk_message_text);
        messageView.setMovementMethod(movementMethod);

        TextView providerView =
                (TextView)findViewById(R.id.stk_message_provider_text);
        providerView.setText(SportsUtils.formatLabel(getString(R.string.provider), server.name));

        if (messageView != null && htmlFinelText != null) {
            // Passing this activity as the image getter routes every <img> source in the message
            // to getDrawable.
            messageView.setText(Html.fromHtml(htmlFinelText, 63, this, null));
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {

        int keyAction = event.getAction();
        int keyCode = event.getKeyCode();
        AppHelpers.logDebug("StkMessageActivity", "dispatchKeyEvent keyAction = " + keyAction);
        AppHelpers.logDebug("StkMessageActivity", "dispatchKeyEvent keyCode = " + keyCode);
        // Only key-down events are handled here; key-up and other actions, and all other key
        // codes, go to the default dispatch.
        if (keyAction == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Forwarding the key lets the view's ScrollingMovementMethod scroll the text;
                    // when the view is hidden the key falls through to default handling.
                    if (messageView != null && messageView.isShown()) {
                        messageView.dispatchKeyEvent(event);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    AppHelpers.logDebug("StkMessageActivity",
                            "onClick eventId:" + android.support.v4.media.session.LocaleAndLogHelpers.portalEventName(eventType));

                    // Each of the checked event ids closes the screen, and the key is consumed
                    // whatever eventType holds.
                    if (eventType == _eventIdRefresh) {
                        finish();
                    } else if (eventType == 4) {
                        finish();
                    } else if (eventType == _eventIdCutOff) {
                        finish();
                    } else if (eventType == _eventIdReboot) {
                        finish();
                    }
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The lifecycle overrides only log before deferring to Activity.
     */
    @Override
    public final void onResume() {
        Logger2.logInfo("StkMessageActivity", "onResume");
        super.onResume();
    }

    @Override
    public final void onPause() {
        Logger2.logInfo("StkMessageActivity", "onPause");
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        Logger2.logInfo("StkMessageActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        Logger2.logInfo("StkMessageActivity", "onStart");
        super.onStart();
    }

    @Override
    public final void onStop() {
        Logger2.logInfo("StkMessageActivity", "onStop");
        super.onStop();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Logger2.logInfo("StkMessageActivity", "onNewIntent");
        super.onNewIntent(intent);
    }


    /**
     * The source string from the <img> tag is used directly as the download URL. The returned
     * drawable starts at level 0 with the placeholder at its intrinsic size, so the text can lay
     * out immediately; the task later adds the real image as level 1.
     */
    @Override
    public final Drawable getDrawable(final String donation) {
        LevelListDrawable d = new LevelListDrawable();
        Resources resources = getResources();
        Resources.Theme theme = getTheme();

        Drawable empty =
                ResourceCompat.Impl.getDrawable(resources, R.drawable.ic_stk_message_background, theme);

        d.addLevel(0, 0, empty);
        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        new ImageFetchTask().execute(donation, d);
        return d;

    }

    /**
     * Downloads one image off the main thread and installs it in the LevelListDrawable passed as
     * the second parameter.
     */
    public final class ImageFetchTask extends AsyncTask {
        public LevelListDrawable level;

        @Override
        public final Object doInBackground(Object... params) {
            String url = (String)params[0];
            // level is set here on the background thread and read in onPostExecute on the main
            // thread.
            level = (LevelListDrawable)params[1];
            Log.d("StkMessageActivity", "doInBackground " + url);
            Bitmap bitmap = null;
            InputStream in = null;
            // Every failure is only printed and leaves bitmap null; a stream that cannot be
            // decoded also gives null from decodeStream.
            try {
                in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }

        @Override
        public final void onPostExecute(Object bitmap) {
            Log.d("StkMessageActivity", "onPostExecute drawable " + level);
            Log.d("StkMessageActivity", "onPostExecute bitmap " + bitmap);
            // On null the placeholder stays at level 0 and the text is not touched.
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable((Bitmap)bitmap);
                level.addLevel(1, 1, d);
                // Bounds change to the bitmap's own size, replacing the placeholder's size.
                level.setBounds(0, 0, ((Bitmap)bitmap).getWidth(), ((Bitmap)bitmap).getHeight());
                level.setLevel(1);
                // Setting the same text again makes the view lay out once more so the new size and
                // level show.
                CharSequence t = messageView.getText();
                messageView.setText(t);
            }
        }
    }
}
