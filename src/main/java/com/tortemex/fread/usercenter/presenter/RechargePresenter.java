/*
 * Fetches recharge options and WeChat or Alipay payment details from the API and hands them to the
 * attached PayView. Each load method builds one request through RequestBuilder with the default
 * headers and the shared lifecycle provider. It answers through an HttpResultParser whose
 * callbacks check isViewAttached first, since a response can arrive after the view has gone. The
 * two payment loads turn a tagged loading indicator on before sending and off again in every
 * callback. The recharge-info load instead reports success, completion and failure through the
 * view's load callbacks under its own tag, and the request methods at the end only delegate to the
 * load methods.
 */
package com.tortemex.fread.usercenter.presenter;

import com.melrevia.common.ui.ToastUtils;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.fread.usercenter.view.pay.PayView;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

import network.http.request.builder.RequestBuilder;

public class RechargePresenter extends BasePresenter<PayView> {

  /**
   * Given to every request built here so that, as with RxLifecycle, each request is bound to this
   * provider's lifecycle.
   */
  private LifecycleProvider lifecycle;

  public RechargePresenter(LifecycleProvider lifecycleTransformer){
    this.lifecycle =lifecycleTransformer;
  }

  public void loadWxPayInfo(String id) {
    if (isViewAttached()) {
      // The tag string is the key the view uses for this indicator, so each callback that turns it
      // off must use the same tag.
      getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", true);
    }
    // A TreeMap keeps parameter keys sorted, so they iterate alphabetically; in loadAliPayInfo
    // "id" comes before "type".
    TreeMap<String, Object> params = new TreeMap<>();
    params.put("id", id);
    new RequestBuilder()
        .tag("ACTION_GET_RECHARGE_WX_INFO").post()
        .baseUrl(AppConfig.getApiBaseUrl())
        .path("api/recharge/getOwnedWxPayInfo")
        .params(params)
        .headers(HttpHeaders.getDefaultHeaders())
        .lifecycle(lifecycle)
        .build()
        .execute(new HttpResultParser<PayInfo>() {
          @Override
          public void onSuccess(PayInfo payInfo) {
            // Success delivers the pay info before hiding the indicator. onComplete and onFailure
            // hide it too, so the indicator is cleared whichever of them runs.
            if (isViewAttached()){
              getView().onWxPayInfo(payInfo);
              getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", false);
            }
          }

          @Override
          public void onComplete() {
            if (isViewAttached()){
              getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", false);
            }
          }

          @Override
          public void onFailure(int i, String s) {
            if (isViewAttached()){
              // The failure text from the parser is shown as a toast only while the view is
              // attached.
              com.melrevia.common.ui.ToastUtils.showMessage(s);
              getView().showLoading("ACTION_GET_RECHARGE_WX_INFO", false);
            }
          }
        });
  }

  public void loadRechargeInfo() {
    // No loading indicator here: the view learns the outcome through onLoadSuccess, onLoadComplete
    // and onLoadFailure, each keyed by the same tag string.
    new RequestBuilder()
        .tag("ACTION_GET_RECHARGE_DATE").get()
        .baseUrl(AppConfig.getApiBaseUrl())
        .path("/api/recharge/getRechargeInfo")
        .headers(HttpHeaders.getDefaultHeaders())
        .lifecycle(lifecycle)
        .build()
        .execute(new HttpResultParser<RechargeInfoBean>() {
          @Override
          public void onSuccess(RechargeInfoBean rechargeInfoBean) {
            if (isViewAttached()){
              getView().onLoadSuccess("ACTION_GET_RECHARGE_DATE", rechargeInfoBean);
            }
          }

          @Override
          public void onComplete() {
            if (isViewAttached()){
              getView().onLoadComplete("ACTION_GET_RECHARGE_DATE");
            }
          }

          @Override
          public void onFailure(int i, String s) {
            if (isViewAttached()) {
              getView().onLoadFailure("ACTION_GET_RECHARGE_DATE", i, s);
            }
          }

        });
  }

  public void loadAliPayInfo(String price, String id) {
    if (isViewAttached()) {
      getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", true);
    }
    TreeMap<String, Object> params = new TreeMap<>();
    // The price argument is sent under the key "type".
    params.put("type", price);
    params.put("id", id);
    new RequestBuilder()
        .tag("ACTION_GET_RECHARGE_ALI_INFO").post()
        .baseUrl(AppConfig.getApiBaseUrl())
        .path("/api/user/getALiPayInfo")
        .params(params)
        .headers(HttpHeaders.getDefaultHeaders())
        .lifecycle(lifecycle)
        .build()
        .execute(new HttpResultParser<PayInfoData>() {
          @Override
          public void onSuccess(PayInfoData payInfo) {
            if (isViewAttached()) {
              getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", false);
              // A null response body reaches the view as a null pay info rather than being
              // skipped, so onAliPayInfo must accept null.
              getView().onAliPayInfo(payInfo == null ? null: payInfo.getPayInfo());
            }

          }

          @Override
          public void onComplete() {
            if (isViewAttached()) {
              getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", false);
            }
          }

          @Override
          public void onFailure(int i, String s) {
            if (isViewAttached()) {
              com.melrevia.common.ui.ToastUtils.showMessage(s);
              getView().showLoading("ACTION_GET_RECHARGE_ALI_INFO", false);
            }
          }

        });
  }

  /** The recharge screen's names for the three requests. */
  public void requestRechargeInfo() {
    loadRechargeInfo();
  }

  public void requestWeChatPay(String id) {
    loadWxPayInfo(id);
  }

  public void requestAliPay(String type, String id) {
    loadAliPayInfo(type, id);
  }
}
