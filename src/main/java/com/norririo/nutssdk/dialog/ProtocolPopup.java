/*
 * Shows the user agreement in a full-screen popup and reports the user's choice. showProtocol
 * builds the popup, starts fetching the agreement HTML and wires the agree and refuse buttons;
 * show then displays it, so showProtocol must run first or popupWindow is still null. The fetched
 * text is rendered as HTML into the text view. When the fetch fails or returns nothing, a default
 * from StringConfig is rendered instead, and the progress bar is hidden in both cases.
 */
package com.norririo.nutssdk.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norririo.util.StringUtils;
import com.norririo.nutssdk.config.StringConfig;
import com.norririo.nutssdk.net.HttpCallback;
import com.norririo.nutssdk.net.HttpClient;
import com.norririo.nutssdk.utils.ResourceUtil;

public class ProtocolPopup {

  private Context context;
  private PopupWindow popupWindow;
  private String content = "";
  private String protocolUrl = "https://sdk-provider.example/2019/01/09/useragreement.html";

  public interface ProtocolCallback {
    void onAgree();

    void onRefuse();
  }

  public ProtocolPopup(Context context) {
    this.context = context;
  }


  public void showProtocol(final ProtocolCallback callback) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View contentView = inflater.inflate(ResourceUtil.getResId(context, "nuts_user_protocol", "layout"), null);
    // Fills the screen, and the last argument makes it focusable so it receives key events and
    // input.
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, true);
    popupWindow.setTouchable(true);
    popupWindow.update();
    popupWindow.setAnimationStyle(ResourceUtil.getResId(context, "Nuts_Style", "style"));
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
      }
    });
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets every touch go on to the popup's own views.
        return false;
      }
    });
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    final ProgressBar progressBar = contentView.findViewById(ResourceUtil.getResId(context, "pb", "id"));
    final TextView tvProtocol = contentView.findViewById(ResourceUtil.getResId(context, "tv_protocol", "id"));
    // The request starts before show is called, so the text may arrive while the popup is still
    // hidden or after it is already visible.
    HttpClient.getInstance().get(protocolUrl, new HttpCallback() {
      @Override
      public void onSuccess(String result) {
        progressBar.setVisibility(View.GONE);
        // An empty body counts as no agreement, so the default text appears instead of a blank
        // page.
        if (result == null || StringUtils.isEmpty(result)) {
          content = StringConfig.getInstance().getString("user_protocol");// 默认值
        } else {
          content = result;
        }
        if (tvProtocol != null) {
          tvProtocol.setText(Html.fromHtml(content));
        }
      }

      @Override
      public void onFailure(String error) {
        progressBar.setVisibility(View.GONE);
        content = StringConfig.getInstance().getString("user_protocol");// 网络请求失败，则采用默认值
        if (tvProtocol != null) {
          tvProtocol.setText(Html.fromHtml(content));
        }
      }
    });
    TextView tvYes = contentView.findViewById(ResourceUtil.getResId(context, "yes", "id"));
    tvYes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no callback neither button does anything, and the popup stays open; otherwise the
        // popup is dismissed before the callback runs.
        if (callback != null) {
          popupWindow.dismiss();
          callback.onAgree();
        }
      }
    });
    TextView tvNo = contentView.findViewById(ResourceUtil.getResId(context, "no", "id"));
    tvNo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callback != null) {
          popupWindow.dismiss();
          callback.onRefuse();
        }
      }
    });
  }

  public void show(View rootView) {
    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
  }

}
