package cn.welravia.android.usragent;

import android.content.Context;
import android.content.DialogInterface;

class UpdateNegativeClickListener
  implements DialogInterface.OnClickListener
{
  private AppUpdateHelper helper;
  private final Context context;
  private final String downloadUrl;

  UpdateNegativeClickListener(AppUpdateHelper paramAppUpdateHelper, Context paramContext, String paramString)
  {
    this.helper = paramAppUpdateHelper;
    this.context = paramContext;
    this.downloadUrl = paramString;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (!helper.downloadOnConfirm.booleanValue())
    {
      AppUpdateHelper.startDownload(helper, context, downloadUrl);
    }
    else if (helper.forceUpdate)
    {
      AppUpdateHelper.forceExit(helper);
    }
  }
}
