/*
 * Default handler for RetrofitJSONResponse requests that reports either kind of failure with a
 * toast and dismisses the progress dialog. The context and dialog are given after creation through
 * setters, and isCreated stays false until both are set. If either one is missing, the toast or
 * the dismiss step does nothing.
 */
package com.zentazo.android.network;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;

import com.zentazo.android.R;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.helpers.ToastBuilder;

public class RetrofitCallbackHandlerDefaultImpl implements RetrofitCallbackHandler<RetrofitJSONResponse> {
    private Context mContext = null;
    private Dialog mProgressDialog = null;

    public static RetrofitCallbackHandlerDefaultImpl newInstance() {
        return new RetrofitCallbackHandlerDefaultImpl();
    }

    private RetrofitCallbackHandlerDefaultImpl() {
        //Default Constructor
    }

    public boolean isCreated() {
        return mContext != null && mProgressDialog != null;
    }

    public void setContext(Context context) {
        // Logs a warning when a context is already set, then replaces it anyway; the dialog setter
        // does the same.
        if (mContext != null) {
            Logger.WARN("Skipping set property. Context already set");
        }
        mContext = context;
    }

    public void setProgressDialog(Dialog progressDialog) {
        if (mProgressDialog != null) {
            Logger.WARN("Skipping set property. Progress dialog already set");
        }
        mProgressDialog = progressDialog;
    }

    public Dialog getProgressDialog() {
        return mProgressDialog;
    }

    @Override
    public void onParseError(@Nullable Exception e) {
        // The exception itself is not shown; the user sees the fixed invalid-response string.
        ToastBuilder.create(mContext, R.string.network_invalid_response);
        ProgressDialogHelper.hide(mProgressDialog);
    }

    @Override
    public void onRequestFail(@Nullable RetrofitJSONResponse jsonResponse, int responseCode, String errorMessage) {
        // Only the message is shown; the response object and the status code are not used.
        ToastBuilder.create(mContext, errorMessage);
        ProgressDialogHelper.hide(mProgressDialog);
    }
}
