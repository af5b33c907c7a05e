package cn.telvara.note.one.Activity;

import android.text.InputType;

import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.bean.UserBean;

import retrofit2.Call;

/**
 * Binds an email address to the signed-in account, as BindPhoneActivity binds a mobile number.
 * Opened from the account page.
 */
public class BindEmailActivity extends BindPhoneActivity {

    @Override
    public void initDatas() {
        super.initDatas();
        etBind.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected String name() {
        return "邮箱";
    }

    @Override
    protected Call<CommonBean> bind(String value) {
        params.put("email", value);
        return apiAskService.bindEmail(params);
    }

    @Override
    protected void keep(UserBean.UserBinding binding, String value) {
        binding.setEmail(value);
    }
}
