/*
 * Dialog that shows how many TV and radio channels a scan found, from the counts given to its
 * constructor. The Back key on release, the title button and the scan button each dismiss the
 * dialog and restart the scan on the screen held by the listener, while the watch button finishes
 * that screen's activity. The listener has to be a ScanResultListener set by the caller, and it is
 * cleared when the view is destroyed.
 */
package app.scan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.dialog3.BaseBlurDialogFragment;
import app.dialog3.DialogStackManager;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;

import app.screen.AppUtils;

public final class ScanResultDialog extends BaseBlurDialogFragment {
    public final int channelCount;
    public ResultListener listener;
    public final int radioChannelCount;

    /**
     * It declares no methods; every handler casts the listener to ScanResultListener, so any other
     * implementation throws ClassCastException.
     */
    public interface ResultListener {
    }

    public ScanResultDialog(int channelCount, int radioChannelCount) {
        this.channelCount = channelCount;
        this.radioChannelCount = radioChannelCount;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        this.keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is Android's Back key; other keys return false so the dialog handles
                // them as usual.
                if (event.getKeyCode() != 4) {
                    return false;
                }
                // Action 1 is key-up; both down and up are consumed but only the release acts, so
                // one press restarts the scan once.
                if (event.getAction() == 1) {
                    ScanResultListener scanResultListener = (ScanResultListener) ScanResultDialog.this.listener;
                    scanResultListener.dialog.dismiss();
                    TunerRefreshController.restartScan(scanResultListener.screen);
                }
                return true;
            }
        };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dvb_search_result, container, false);
        rootView.setBackground(AppUtils.getThemeBackground(requireContext()));
        CommonTitleView commonTitleView = (CommonTitleView) rootView.findViewById(R.id.common_title_container);
        TextView textView = (TextView) rootView.findViewById(R.id.dvb_t2_search_result_tv_channel_count);
        TextView textView2 = (TextView) rootView.findViewById(R.id.dvb_t2_search_result_radio_channel_count);
        Button button = (Button) rootView.findViewById(R.id.dvb_t2_search_result_watch_btn);
        Button button2 = (Button) rootView.findViewById(R.id.dvb_t2_search_result_scan_btn);
        // The title button does the same as the scan button: dismiss and restart the scan.
        commonTitleView.setTitle(getString(R.string.scan_results));
        commonTitleView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ResultListener resultListener = ScanResultDialog.this.listener;
                if (resultListener != null) {
                    ScanResultListener scanResultListener = (ScanResultListener) resultListener;
                    scanResultListener.dialog.dismiss();
                    TunerRefreshController.restartScan(scanResultListener.screen);
                }
            }
        });
        textView.setText(String.valueOf(this.channelCount));
        textView2.setText(String.valueOf(this.radioChannelCount));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ResultListener resultListener = ScanResultDialog.this.listener;
                if (resultListener != null) {
                    ((ScanResultListener) resultListener).screen.requireActivity().finish();
                }
            }
        });
        // Focus starts on the watch button, so pressing OK straight away leaves for watching.
        button.requestFocus();
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ResultListener resultListener = ScanResultDialog.this.listener;
                if (resultListener != null) {
                    ScanResultListener scanResultListener = (ScanResultListener) resultListener;
                    scanResultListener.dialog.dismiss();
                    TunerRefreshController.restartScan(scanResultListener.screen);
                }
            }
        });
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing it makes later clicks on this view do nothing, so a recreated view needs the
        // listener set again.
        this.listener = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the dialog closes, so the dialog is always removed from the shared
        // stack.
        DialogStackManager.getInstance().removeDialog(this);
    }
}
