package cn.telvara.note.one.Utils;

import com.telririx.bklib.bean.JsVipListBean;
import com.telririx.bklib.bean.VipBean;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP plans in the form the VIP page takes.
 */
public class VipLists {

    /**
     * Price of the built-in plan (placeholder, yuan).
     */
    private static final int DEFAULT_PRICE = 12;

    /**
     * Plans from UserContact.listVips, with id and price. MyFragment reads the last plan's price
     * as soon as the My tab opens, possibly before the plans have arrived, so when there are none
     * this returns one built-in plan (no id, DEFAULT_PRICE) instead of an empty list.
     */
    public static List<JsVipListBean> getVipLists() {
        List<JsVipListBean> vipLists = new ArrayList<>();
        if (UserContact.listVips != null) {
            for (VipBean vipBean : UserContact.listVips) {
                JsVipListBean jsVipListBean = new JsVipListBean();
                jsVipListBean.setId(vipBean.getId());
                jsVipListBean.setPrice(vipBean.getPrice());
                vipLists.add(jsVipListBean);
            }
        }
        if (vipLists.isEmpty()) {
            JsVipListBean jsVipListBean = new JsVipListBean();
            jsVipListBean.setPrice(DEFAULT_PRICE);
            vipLists.add(jsVipListBean);
        }
        return vipLists;
    }
}
