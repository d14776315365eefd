/*
 * Fetches loan, loan share, investor, balance, coupon and related data through ApiClient and hands
 * each result to a ResponseCallback. Every method follows one pattern: it wraps an anonymous
 * TaskCallback in a RequestTask bound to the navigator and calls execute. doInBackground stores
 * the ApiClient result in a field of that callback, onSuccess passes the field to
 * callback.onSuccess, and onError passes only the first ApiError to callback.handleError and
 * returns its answer. onSuccess therefore relies on doInBackground having set the field first.
 */
package com.weltazo.app.service;

import com.renbera.task.TaskCallback;
import com.renbera.api.error.ApiError;
import com.weltazo.app.api.ApiClient;
import com.weltazo.app.api.RequestTask;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.BorrowerDetail;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.Investor;
import com.weltazo.app.bean.Loan;
import com.weltazo.app.bean.LoanInvestSuccess;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.UserSafeStatus;
import com.weltazo.app.dao.PageContentDao;

import java.math.BigDecimal;

/**
 * <p>
 * 业务逻辑 请求加载Loan相关数据
 * 
 */
public class LoanDataLoader{
	
	 /**
	  * Loads one page of loans; pageIndex and Page.limit select the slice, and forceUpdate is
	  * passed straight through to ApiClient.listLoans.
	  */
	 public static void loadLoanPage(final AppNavigator navigator,final
			 PageContentDao config, final int pageIndex,final boolean
			 forceUpdate, final ResponseCallback<Page<Loan>> callback) {
			  RequestTask task = new RequestTask(false, navigator, new TaskCallback() {
	  
			   // Holds the fetched page between doInBackground and onSuccess; each call builds a
			   // new callback, so separate calls never share this field.
			   private Page<Loan> result;
	  
			   // Page.limit is a shared constant, so every loader here that passes it requests the
			   // same page size.
			   @Override public void doInBackground() throws ApiError { result =
			     ApiClient.listLoans(pageIndex, Page.limit,
			     forceUpdate);
			   }

			   // Forwards the field as it is; no null or empty-page check happens in this class,
			   // so an empty Page reaches the caller unchanged.
			   @Override public void onSuccess() { callback.onSuccess(result); }

			   // Only errors[0] reaches the caller, and an empty errors array would throw
			   // ArrayIndexOutOfBoundsException here. The returned boolean comes from handleError
			   // unchanged.
			   @Override public boolean onError(ApiError... errors){ return
			 callback.handleError(errors[0]); }
	  
			   }); task.execute(); }
	 /**
	  * 债权
	  * @param navigator
	  * @param config
	  * @param pageIndex
	  * @param callback
	  */
	 public static void loadLoanSharePage(final AppNavigator navigator,final PageContentDao config, final int pageIndex,
				final ResponseCallback<Page<LoanShare>> callback) {

			RequestTask task = new RequestTask(false, navigator, new TaskCallback() {

				private Page<LoanShare> result;
			
				@Override
				public void doInBackground() throws ApiError {
					// ApiClient.listLoanShares takes no forceUpdate flag, unlike listLoans in
					// loadLoanPage.
					result =  ApiClient.listLoanShares(pageIndex,Page.limit);
				}

				@Override
				public void onSuccess() {
					callback.onSuccess(result);
				}

				@Override
				public boolean onError(ApiError... errors) {
					return callback.handleError(errors[0]);
				}

			});
			// The task is a local variable, so nothing in this class keeps it after execute.
			task.execute();

		}
	 
	 /**
	  * 成功兑现债权
	  * @param navigator
	  * @param shareId
	  * @param payPassword
	  * @param captcha
	  * @param discount
	  * @param callback
	  */
	 public static void redeemLoanShare(final AppNavigator navigator,
			   final int shareId, String payPassword, String captcha,String discount,
	           final ResponseCallback<LoanShare> callback) {

	  // payPassword, captcha and discount are not declared final but are captured by the anonymous
	  // callback, so they must not be reassigned in this method or it will not compile.
	  RequestTask task = new RequestTask(false, navigator, new TaskCallback() {

	   private LoanShare result;

	   @Override
	   public void doInBackground() throws ApiError {
	    // discount is passed as a String here, whereas
	    // ContractNavigator.openLoanShareTransferContract takes it as an int.
	    result =  ApiClient.redeemLoanShare(shareId,payPassword,captcha,discount);
	   }

	   @Override
	   public void onSuccess() {
	    callback.onSuccess(result);
	   }

	   @Override
	   public boolean onError(ApiError... errors) {
	    return callback.handleError(errors[0]);
	   }

	  });
	  task.execute();

	 }
	 /**
	  * 我的债权列表
	  * @param navigator
	  * @param config
	  * @param pageIndex
	  * @param callback
	  */
	 public static void loadSharePage(final AppNavigator navigator,final PageContentDao config, final int pageIndex,
				final ResponseCallback<Page<LoanShare>> callback) {

			RequestTask task = new RequestTask(false, navigator, new TaskCallback() {
			
				private Page<LoanShare> result;
			
				@Override
				public void doInBackground() throws ApiError {

					// Same shape as loadLoanSharePage, but calls listMyLoanShares.
					result =  ApiClient.listMyLoanShares(pageIndex,Page.limit);

				}

				@Override
				public void onSuccess() {
					callback.onSuccess(result);
				}

				@Override
				public boolean onError(ApiError... errors) {
					return callback.handleError(errors[0]);
				}

			});

			task.execute();

		}
	 
	 /**
	  * Loads one Loan by id, with no paging.
	  */
	 public static void loadLoan(final AppNavigator navigator, final
	     int loanId, final ResponseCallback<Loan> callback) {
	     RequestTask task = new RequestTask(false,navigator, new
	     TaskCallback() { private Loan result;
	     
	      @Override public void doInBackground() throws ApiError { result =
	       ApiClient.getLoan(loanId);
	      }
	     
	      @Override public void onSuccess() { callback.onSuccess(result); }
	     
	      @Override public boolean onError(ApiError... errors) { return
	       callback.handleError(errors[0]); } }); task.execute(); }
	 
	 public static void loadShareById(final AppNavigator navigator, final
	  int shareId, final ResponseCallback<LoanShare>callback) {
	  // Single-share lookup by shareId through ApiClient.getLoanShare; it returns the same
	  // LoanShare type the list methods page over.
	  RequestTask task = new RequestTask(false,navigator, new TaskCallback() {
	  
	   private LoanShare result;

	   @Override
	    public void doInBackground() throws ApiError {
	    	 result = ApiClient.getLoanShare(shareId);
	  
	  
	    }
	  
	    @Override
	    public void onSuccess() {
	    	 callback.onSuccess(result);
	  
	    }
	  
	    @Override
	     public boolean onError(ApiError... errors) {
	     return callback.handleError(errors[0]);
	    }
	  
	  });
	  task.execute();
	 }
 
	  public static void loadAvailableLoanShares(final AppNavigator navigator,
			  final int page, final ResponseCallback<Page<LoanShare>> callback) {
		
	 RequestTask task = new
	  RequestTask(false, navigator, new TaskCallback() {
	  
	   private Page<LoanShare> result;
	  
	   // Takes no PageContentDao, unlike the other share list loaders; page is passed straight
	   // through with Page.limit.
	   @Override public void doInBackground() throws ApiError { result =
	     ApiClient.listAvailableLoanShares(page,Page.limit);
	  
	  
	   }
	  
	   @Override public void onSuccess() { callback.onSuccess(result);
	  
	   }
	  
	   @Override public boolean onError(ApiError... errors) { return
	     callback.handleError(errors[0]); }
	  
	  }); task.execute();

	 }
	  /**
	   * 加载借款人详情
	   * @param navigator
	   * @param borrowerId
	   * @param callback
	   */
	     public static void loadBorrowerDetail(final AppNavigator navigator, final int borrowerId, final ResponseCallback<BorrowerDetail> callback) {
         // Passes true as the first RequestTask argument, as investLoan, loadInvestSuccess,
         // loadSafeStatus, checkPayPassword and cancelLoanShareRedeem do; every other method in
         // this class passes false.
         RequestTask task = new RequestTask(true, navigator, new TaskCallback() {
             private BorrowerDetail result;
            
             @Override 
             public void doInBackground() throws ApiError {
                     result = ApiClient.getBorrowerDetail(borrowerId);
             }

             @Override 
             public void onSuccess() {
                     callback.onSuccess(result);
             }

             @Override 
             public boolean onError(ApiError... errors) {
                     return callback.handleError(errors[0]);
             }
         });
         task.execute();
         
 }
     /**
      * 获取投资人信息
      * @param navigator
      * @param config
      * @param id
      * @param pageIndex
      * @param callback
      */
     public static void loadInvestorPage(final AppNavigator navigator,PageContentDao config,final int id, 
    		 final int pageIndex,final ResponseCallback<Page<Investor>> callback) {

             RequestTask task = new RequestTask(false, navigator, new TaskCallback() {

                     private Page<Investor> result;

                     @Override 
                     public void doInBackground() throws ApiError {

                             // The argument order differs from the other list calls: id first,
                             // then Page.limit, then pageIndex. Swapping the last two would send
                             // the limit as the page.
                             result =  ApiClient.listInvestors(id,Page.limit,pageIndex);

                     }

                     @Override 
                     public void onSuccess() {

                             callback.onSuccess(result);

                     }

                     @Override 
                     public boolean onError(ApiError... errors) {

                             return callback.handleError(errors[0]);
                     }

             });
             task.execute();

     }
     
     //获取账户信息
     public static void loadBalance(final AppNavigator navigator, final ResponseCallback<BigDecimal> callback) {
         // Takes no input besides the navigator; the balance arrives as a BigDecimal, which keeps
         // its exact decimal digits for the caller.
         RequestTask requestTask = new RequestTask(false,navigator,new TaskCallback() {
             private BigDecimal result;
             @Override
             public void doInBackground() throws ApiError {
                 result = ApiClient.getAccountBalance();
             }

             @Override
             public void onSuccess() {
                 callback.onSuccess(result);
             }

             @Override
             public boolean onError(ApiError... errors) {
                 return callback.handleError(errors[0]);
             }
         });
         requestTask.execute();
     }
     
	 /**
	  * 获取投资结果
	  * @param navigator
	  * @param id
	  * @param financePlanId
	  * @param investorId
	  * @param callback
	  */
     public static void investLoan(final AppNavigator navigator, final int id,final int financePlanId,final int investorId,
    		 final ResponseCallback<LoanInvestSuccess> callback) {

             // id, financePlanId and investorId go to ApiClient.investLoan in that order, and its
             // LoanInvestSuccess is forwarded as it is.
             RequestTask task = new RequestTask(true, navigator, new TaskCallback() {

                     private LoanInvestSuccess result;

                     @Override 
                     public void doInBackground() throws ApiError {
                             result =  ApiClient.investLoan(id,financePlanId,investorId);
                     }

                     @Override 
                     public void onSuccess() {
                             callback.onSuccess(result);
                     }

                     @Override 
                     public boolean onError(ApiError... errors) {
                             return callback.handleError(errors[0]);
                     }

             });
             task.execute();

     }
     
     
      /**
       * Returns the same LoanInvestSuccess type as investLoan, fetched by loanId alone through
       * getLoanInvestResult.
       */
      public static void loadInvestSuccess(final AppNavigator navigator, final int loanId, final ResponseCallback<LoanInvestSuccess> callback) {
              RequestTask task = new RequestTask(true, navigator, new TaskCallback() {
                      private LoanInvestSuccess result;

                      @Override 
                      public void doInBackground() throws ApiError {
                              result = ApiClient.getLoanInvestResult(loanId);
                      }

                      @Override 
                      public void onSuccess() {
                              callback.onSuccess(result);
                      }

                      @Override 
                      public boolean onError(ApiError... errors) {
                              return callback.handleError(errors[0]);
                      }

              });
              task.execute();
      }
      
      
      
      /**
       * Fetches UserSafeStatus for a shareId, which is the only input sent.
       */
      public static void loadSafeStatus(final AppNavigator navigator, final int shareId, final ResponseCallback<UserSafeStatus> callback) {
              RequestTask task = new RequestTask(true, navigator, new TaskCallback() {
                      private UserSafeStatus result;

                      @Override 
                      public void doInBackground() throws ApiError {
                              result = ApiClient.getUserSafeStatus(shareId);
                      }

                      @Override 
                      public void onSuccess() {
                              callback.onSuccess(result);
                      }

                      @Override 
                      public boolean onError(ApiError... errors) {
                              return callback.handleError(errors[0]);
                      }

              });
              // This is the only execute call in this class given a text argument, the Chinese for
              // "preparing"; the other methods here call execute with none.
              task.execute("正在准备");
      }
      
      /**
       * 红包
       * @param navigator
       * @param config
       * @param type
       * @param pageIndex
       * @param callback
       */
     public static void loadCouponPage(final AppNavigator navigator, PageContentDao config, final int type,
    		 final int pageIndex,final ResponseCallback<Page<Coupon>> callback) {

             // Only pageIndex and type are sent to listHistoryCoupons; unlike the other paged
             // loaders, Page.limit is not passed.
             RequestTask task = new RequestTask(false, navigator, new TaskCallback() {

                     private Page<Coupon> result;
                     @Override 
                     public void doInBackground() throws ApiError {
                    	
                      result = ApiClient.listHistoryCoupons(pageIndex,type);
                  
                     }
                     @Override 
                     public void onSuccess() {                     
                          callback.onSuccess(result);
                     }
                     @Override 
                     public boolean onError(ApiError... errors) {
                          return callback.handleError(errors[0]);
                     }
             });
             task.execute();

     }
     
      public static void checkPayPassword(final AppNavigator navigator, final int shareId, final  String payPassword,
              final ResponseCallback<Boolean> callback) {
      
		RequestTask task = new RequestTask(true, navigator, new TaskCallback() {
		        private Boolean result;
		        
		        @Override 
		       public void doInBackground() throws ApiError {
		        	// The Boolean from ApiClient.checkPayPassword is forwarded without unboxing.
		        	result = ApiClient.checkPayPassword(shareId, payPassword);
		       }
		        @Override 
		       public void onSuccess() {
		            callback.onSuccess(result);
		        }
		        @Override 
		      public boolean onError(ApiError... errors) {
		            return callback.handleError(errors[0]);
		       }
		   });
		   task.execute();	
	}
      
      public static void cancelLoanShareRedeem(final AppNavigator navigator, final int id,final ResponseCallback<Boolean> callback) {
      RequestTask task = new RequestTask(true, navigator, new TaskCallback() {
              private Boolean result;
              
              @Override 
             public void doInBackground() throws ApiError {
              // id is the only argument to cancelLoanShareRedeem; its Boolean result reaches
              // callback.onSuccess unchanged.
              result = ApiClient.cancelLoanShareRedeem(id);
             }
              @Override 
             public void onSuccess() {
                  callback.onSuccess(result);
              }
              @Override 
            public boolean onError(ApiError... errors) {
                  return callback.handleError(errors[0]);
             }
         });
         task.execute();
 }

}
