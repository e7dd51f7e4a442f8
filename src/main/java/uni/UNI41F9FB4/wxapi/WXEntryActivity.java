package uni.UNI41F9FB4.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

////非特殊情况不建议修改此文件代码
public class WXEntryActivity extends AbsWXCallbackActivity {

}
