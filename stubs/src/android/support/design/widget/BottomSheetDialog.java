// Stand-in for the design library's android.support.design.widget.BottomSheetDialog:
// a plain framework Dialog.
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;

public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context) {
        super(context);
    }
}
