/*
 * Positive-button handler of the upgrade dialog. It starts the download when downloadOnConfirm is
 * true, exits the app when the update is forced, and otherwise lets the dialog close. It mirrors
 * UpdateNegativeClickListener, so exactly one button downloads.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.DialogInterface;

class UpdatePositiveClickListener
  implements DialogInterface.OnClickListener
{
  private AppUpdateHelper helper;
  private final Context context;
  private final String downloadUrl;

  UpdatePositiveClickListener(AppUpdateHelper helper, Context context, String downloadUrl)
  {
    this.helper = helper;
    this.context = context;
    this.downloadUrl = downloadUrl;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // downloadOnConfirm is unboxed here, so it must be non-null.
    if (helper.downloadOnConfirm.booleanValue())
    {
      AppUpdateHelper.startDownload(helper, context, downloadUrl);
    }
    else if (helper.forceUpdate)
    {
      AppUpdateHelper.forceExit(helper);
    }
  }
}
