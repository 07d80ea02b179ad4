// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: a single-use run of hint dialogs, one per item.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final Activity mActivity;
    private final String mSequenceId;
    private final List<String[]> mItems = new ArrayList<>();
    private int mPosition;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        mActivity = activity;
        mSequenceId = sequenceId;
    }

    /** The target view is not highlighted here; the hint shows as a dialog. */
    public MaterialShowcaseSequence addSequenceItem(View targetView, String title, String content, String dismissText) {
        mItems.add(new String[]{title, content, dismissText});
        return this;
    }

    /** Shows the items not yet seen for this sequence id, the next one when the last is dismissed. */
    public void start() {
        mPosition = prefs().getInt(mSequenceId, 0);
        showNext();
    }

    private void showNext() {
        if (mPosition >= mItems.size() || mActivity.isFinishing()) return;
        String[] item = mItems.get(mPosition);
        // Counted as seen once shown, so a second start() meanwhile does not show it again.
        prefs().edit().putInt(mSequenceId, ++mPosition).apply();
        new AlertDialog.Builder(mActivity)
                .setTitle(item[0])
                .setMessage(item[1])
                .setPositiveButton(item[2], null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showNext();
                    }
                })
                .show();
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
