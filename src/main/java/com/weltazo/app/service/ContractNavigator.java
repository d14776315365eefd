/*
 * Opens the in-app protocol page for a contract or agreement: each method builds a title and a
 * URL, puts them into a map under the keys "title" and "url", and hands the map to
 * AppNavigator.startActivityWithExtras together with ProtocolFragment. Most URLs are
 * AppConfig.ApiUrls.getApiBaseUrl() plus /web/contract with a type query parameter, followed by
 * the given ids or amounts as decimal text. A few use fixed addresses or a URL the caller
 * supplies. Whatever receives the map must read exactly these two keys.
 */
package com.weltazo.app.service;

import com.renbera.util.DeviceInfo;
import com.weltazo.app.activity.ProtocolFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 协议导航 查看具体协议时所需传递的实际参数 拼接协议url
 *
 */
public class ContractNavigator {

	/**
	 * 协议页面
	 */
	public static void openProtocolPage(final AppNavigator navigator,
			final int protocolType) {
		   // Starts with the type-0 values, so any protocolType outside 0 to 8 still opens the
		   // register protocol.
		   String title = "注册协议";
	       String url = "http://m.finance.example" + "/global/protocol.do?f=protocolRegist";
	       switch (protocolType) {
           case 0:
               title = "注册协议";
               url = "http://m.finance.example" + "/global/protocol.do?f=protocolRegist";
               break;
           case 1:
               title = "咨询与管理服务协议";
               url = "http://m.finance.example" + "/yuexitong/loanInvestContract.do";
               break;
           case 2:
               title = "示例财富定存宝投资协议";
               // Unlike types 0, 1 and 8, this URL follows the configured API base, so it changes
               // with AppConfig.
               url = AppConfig.ApiUrls.getApiBaseUrl() + "/web/contract?type=agreementFinancePlan";
               break;
           case 3:
               title = "示例财富月息通投资协议";
               break;
           case 4:
               title = "示例财富债权转让协议";
               // Same address that openLoanShareTransferContract builds, but without shareId and
               // discount.
               url = AppConfig.ApiUrls.getApiBaseUrl() + "/web/contract?type=transferLoanShare";
               break;
           case 5:
               title = "示例财富资金管理规定";
               url = AppConfig.ApiUrls.getApiBaseUrl() + "/web/contract?type=fundManagement";
               break;
           case 6:
               title = "示例财富零活宝投资协议";
               break;
           case 7:
               title = "示例财富新手专享定存宝委托投资协议";
               url = AppConfig.ApiUrls.getApiBaseUrl() + "/web/contract?type=agreementNoviceFinancePlan";
               break;
           case 8:
               title = "安全保障";
               // Type 8 uses a fixed https address, not the API base.
               url = "https://m.finance.example/global/activity.do?x=safe";
               break;
       }

       Map<String, Serializable> params = new HashMap<>();
       params.put("title", title);
       params.put("url", url);
       navigator.startActivityWithExtras(ProtocolFragment.class, params);
   }
	/**
	 * 写入金额
	 * @param navigator
	 * @param id
	 * @param investAmount
	 */
	public static void openFinancePlanContract(final AppNavigator navigator,final int id,final int investAmount) {
		// Example: id 12 and investAmount 5000 give base +
		// /web/contract?type=agreementFinancePlan&id=12&investAmount=5000.
		String url = AppConfig.ApiUrls.getApiBaseUrl()
                + "/web/contract?type=agreementFinancePlan&id=" + id
                + "&investAmount=" + investAmount;

		Map<String, Serializable> params = new HashMap<>();
		// Same title as protocolType 2, which opens this contract type without an id or amount.
		params.put("title", "示例财富定存宝投资协议");
		params.put("url", url);
		navigator.startActivityWithExtras(ProtocolFragment.class, params);
	}

	/**
	 * 按投资记录查看定存宝协议
	 * @param navigator
	 * @param investor
	 */
	public static void openFinancePlanInvestorContract(
			final AppNavigator navigator,final int investor) {
		// Selects the contract by investment record instead of by plan id; investor 7 gives
		// ...&financePlanInvestorId=7.
		String url = AppConfig.ApiUrls.getApiBaseUrl()
				+ "/web/contract?type=agreementFinancePlan&financePlanInvestorId=" + investor;

		Map<String, Serializable> params = new HashMap<>();
		params.put("title", "示例财富定存宝投资协议");
		params.put("url", url);
		navigator.startActivityWithExtras(ProtocolFragment.class, params);
	}

	/**
	 * 无忧宝
	 * @param navigator
	 */
	public static void openWuYouBaoContract(
			final AppNavigator navigator,final int investAmount) {
		// The amount is the only value in the query; 2000 gives ...&investAmount=2000.
		String url = AppConfig.ApiUrls.getApiBaseUrl()
				+ "/web/contract?type=agreementWuYouBao&investAmount="
		         + investAmount;

		Map<String, Serializable> params = new HashMap<>();
		params.put("title", "示例财富活期宝投资协议");
		params.put("url", url);
		navigator.startActivityWithExtras(ProtocolFragment.class, params);
	}

    /**
     * 货币基金宝
     * @param navigator
     */
    public static void openWuYouBaoCurrencyContract(
            final AppNavigator navigator,final int investAmount) {

        String url = AppConfig.ApiUrls.getApiBaseUrl()
                + "/web/contract?type=agreementWuYouBaoCurrency";

        Map<String, Serializable> params = new HashMap<>();
        params.put("title", "示例财富货币基金服务协议");
        params.put("url", url);
        navigator.startActivityWithExtras(ProtocolFragment.class, params);
    }
	/**
	 * 原始id和折让率
	 * @param navigator
	 * @param shareId
	 * @param discount
	 */
	public static void openLoanShareTransferContract(final AppNavigator navigator,final int shareId,final int discount) {
		// Both values go out as whole numbers; shareId 31 and discount 2 give
		// ...&shareId=31&discount=2.
		String url = AppConfig.ApiUrls.getApiBaseUrl()
				+ "/web/contract?type=transferLoanShare&shareId=" + shareId +
				"&discount=" + discount ;

		Map<String, Serializable> params = new HashMap<>();
		params.put("title", "示例财富债权转让协议");
		params.put("url", url);
		navigator.startActivityWithExtras(ProtocolFragment.class, params);
	}

	/**
	 * 资金管理规定
	 * @param navigator
	 */
    public static void openFundManagementContract(final AppNavigator navigator) {

        // Same address as protocolType 5 in openProtocolPage.
        String url = AppConfig.ApiUrls.getApiBaseUrl()
                + "/web/contract?type=fundManagement";

        Map<String, Serializable> params = new HashMap<>();
        params.put("title", "示例财富资金管理规定");
        params.put("url", url);
        navigator.startActivityWithExtras(ProtocolFragment.class, params);
    }
    /**
     * 个人授权
     */
    public static void openThirdPartyAuthContract(final AppNavigator navigator) {

        String url = AppConfig.ApiUrls.getApiBaseUrl()
                + "/web/contract?type=thirdPartyPayment";

        Map<String, Serializable> params = new HashMap<>();
        params.put("title", "个人授权协议书");
        params.put("url", url);
        navigator.startActivityWithExtras(ProtocolFragment.class, params);
    }
    
    public static void openNoviceFinancePlanContract(final AppNavigator navigator,
    		final BigDecimal amount,final String noviceRecordId) {
    	// amount.intValue() drops the fraction, so 1000.75 is sent as 1000, and a null amount
    	// throws NullPointerException before any page opens. The URL also carries the device id,
    	// user id and token under di, ui and token, all read at call time. A null noviceRecordId
    	// is appended as the text null.
    	String url = AppConfig.ApiUrls.getApiBaseUrl()
                + "/web/contract?type=agreementNoviceFinancePlan&investAmount=" + amount.intValue() +"&novicePlanInvestRecordId="+ noviceRecordId
                + "&di=" + DeviceInfo.getDeviceId() + "&ui=" + AppConfig.getUserId() 
                + "&token=" + AppConfig.getToken();
    
    	   Map<String, Serializable> params = new HashMap<>();
           params.put("title", "新手专享定存宝委托投资协议");
           params.put("url", url);
           navigator.startActivityWithExtras(ProtocolFragment.class, params);   
     }
    /**
     * 借款人详情
     * @param navigator
     * @param url
     */
    public static void openBorrowerDetail(final AppNavigator navigator,final String url){

        // The caller's url is shown exactly as given; nothing is added to it.
        Map<String, Serializable> params = new HashMap<>();
        params.put("title", "借款人详情");
        params.put("url", url);
        navigator.startActivityWithExtras(ProtocolFragment.class, params);

    }
    /**
     * 定存宝动态借款合同
     * @param navigator
     * @param id
     * @param loaninvestorId
     * @param borrowerId
     */
    public static void openLoanContract(AppNavigator navigator,int id,int loaninvestorId,int borrowerId){
    	// Query names differ from the argument names: id goes out as financePlanId, loaninvestorId
    	// as id, and borrowerId as flag.
    	String url = AppConfig.ApiUrls.getApiBaseUrl()
                + "/web/contract?type=beforeInvestmentLoanContract&financePlanId=" + id + "&id=" + loaninvestorId 
                + "&flag=" + borrowerId;
    
    	   Map<String, Serializable> params = new HashMap<>();
           params.put("title", "借款合同");
           params.put("url", url);
           navigator.startActivityWithExtras(ProtocolFragment.class, params);
    	
    }
    /**
     * 月息通动态借款合同
     * @param navigator
     * @param id
     * @param loaninvestorId
     */
    public static void openAfterInvestmentLoanContract(AppNavigator navigator,int id,int loaninvestorId){
    	// Here id again goes out as financePlanId, but loaninvestorId keeps its own name, unlike
    	// in openLoanContract.
    	String url = AppConfig.ApiUrls.getApiBaseUrl()
    			+ "/web/contract?type=afterInvestmentLoanContract&financePlanId=" + id 
    			+ "&loaninvestorId=" + loaninvestorId ;
    	   Map<String, Serializable> params = new HashMap<>();
           params.put("title", "借款合同");
           params.put("url", url);
           navigator.startActivityWithExtras(ProtocolFragment.class, params);
    	
    }
}
