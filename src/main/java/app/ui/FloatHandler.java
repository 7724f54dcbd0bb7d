/*
 * Carries out float-window visibility changes for FloatService's timer on the handler's thread:
 * message 0 hides a visible window, and message 1 creates the window through showFloat if none
 * exists or shows it again. Other codes are ignored.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FloatHandler extends Handler {
  private FloatService service;

  FloatHandler(FloatService s) {
    this.service = s;
  }

  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      if ((FloatService.floatView != null) && (FloatService.floatView.getVisibility() == View.VISIBLE)) {
        FloatService.floatView.setVisibility(View.INVISIBLE);
      }
      break;
    case 1:
      if (FloatService.floatView == null) {
        this.service.showFloat();
      } else if (FloatService.floatView.getVisibility() != View.VISIBLE) {
        FloatService.floatView.setVisibility(View.VISIBLE);
      }
    }
  }
}
