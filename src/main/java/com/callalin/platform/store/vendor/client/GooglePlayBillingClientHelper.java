package com.callalin.platform.store.vendor.client;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 구글 결제 모듈(google play billing library API) 과 직접적으로 연동하는 구현체.<br>
 * 데이터 클래스 API 를 비롯해 콜백 조회 요청의 인터페이스 클래스도 정의함.
 */
public class GooglePlayBillingClientHelper implements PurchasesUpdatedListener {
    private BillingClient billingClient;

    private PurchaseCallback purchaseResponseCallback;
    private OutOfAppPurchasesCallback outOfAppPurchasesCallback;

    private String requestProductId;
    private String requestStampId;
    private boolean isSubscriptionPurchases; // 구독 요청 결제 인가에 대한 여부 필드 (요청에 따른 예외처리 필드)

    public GooglePlayBillingClientHelper() {
        ToyLog.d("Create Google Billing Helper.");
    }

    /**
     * 결제 요청에 관한 필드 값을 초기화와 함께 클리어 처리
     */
    private void clearPurchaseResponse() {
        purchaseResponseCallback = null;
        requestProductId = null;
        requestStampId = null;
    }

    /**
     * '결제 완료(COMPLETED)' 상태의 결제 내역에 한해 권한 부여를 위한 필터링 구현함수.
     *
     * @param purchases 결제 내역 리스트
     * @return 결제 내역 리스트 중 '결제 완료(COMPLETED)' 상태의 내역만 추출/필터링해 리턴
     */
    private List<Purchase> filterGrantEntitlementOnPurchases(@Nullable final List<Purchase> purchases) {
        // Null or empty input yields an immutable empty list.
        if (Utility.isNullOrEmpty(purchases)) {
            return Collections.emptyList();
        }

        List<Purchase> filteredPurchases = new LinkedList<>();
        Purchase processedPurchase;

        for (Purchase purchase : purchases) {
            processedPurchase = handlePurchase(purchase);
            if (processedPurchase != null) {
                filteredPurchases.add(processedPurchase);
            }
        }

        return filteredPurchases;
    }

    /**
     * 결제모듈 SDK 사양에 따른 지원 하는 결제 상품 타입 조건으로 정의된 'product Type' 에 대해 순차적으로 디큐 할 수 있는 큐(queue) 리스트 리턴
     *
     * @return 구글 결제 모듈 지원 product type 리스트(큐)
     */
    private Queue<String> getSupportedProductType() {
        // A fresh queue is built on every call because the recursive queries poll it empty. INAPP
        // always comes first, so results list in-app entries before subscriptions. SUBS is left
        // out when the client is null or the feature check fails.
        return areSubscriptionsSupported() ?
                new LinkedList<>(Arrays.asList(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS))
                : new LinkedList<>(Collections.singletonList(BillingClient.ProductType.INAPP));
    }

    /**
     * '결제 완료(COMPLETED)' 된 상태의 결제 구매건만 리턴하고, 그 외에는 null 리턴.
     */
    private Purchase handlePurchase(@NonNull Purchase purchase) {
        ToyLog.d("Got a verified purchase: " + purchase);

        // PENDING and any other state are dropped, so callers of this filter never see pending
        // purchases.
        return (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) ? null : purchase;
    }

    /**
     * 결제 모듈 처리 결과에 대해 상태 값을 핸들링 처리하는 구현 함수.
     */
    private synchronized void handlePurchases(@NonNull final BillingResult billingResult, @Nullable final List<Purchase> purchases) {
        // Synchronized on this helper, so two updates are handled one at a time.
        int responseCode = billingResult.getResponseCode();

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                ToyLog.v("onPurchasesUpdated() - User canceled the purchase.");
            } else {
                ToyLog.e("onPurchasesUpdated() - Got unknown error. response code: " + responseCode + " DebugMessage: " + billingResult.getDebugMessage());
            }

            // With no request in flight, an error update is only logged.
            if (purchaseResponseCallback != null) {
                handlePurchasesError(billingResult, purchaseResponseCallback);
            }
            return;
        }

        // A successful update is matched against the pending request. Anything that doesn't match
        // goes to the out-of-app callback, filtered to PURCHASED entries. This includes updates
        // that arrive with no request in flight. If no out-of-app callback is set, such updates
        // are dropped.
        if (isOutOfAppPurchases(purchases, purchaseResponseCallback)) {
            ToyLog.d("onPurchasesUpdated() - Out Of App Purchases.");
            if (outOfAppPurchasesCallback != null) {
                List<Purchase> filteredPurchases = filterGrantEntitlementOnPurchases(purchases);
                outOfAppPurchasesCallback.onPurchaseUpdated(filteredPurchases);
            }
            return;
        }

        ToyLog.d("purchases item size:" + purchases.size());

        // Indexing is valid here because isOutOfAppPurchases returned false, which only happens
        // for a non-null, non-empty list with a request callback set. Only the first purchase
        // reaches the request callback; other entries in the same update are not delivered.
        Purchase purchase = purchases.get(0);
        if (purchaseResponseCallback != null) {
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PURCHASED: // 구매 완료
                    ToyLog.v("onPurchasesUpdated() - Successful purchase.");
                    purchaseResponseCallback.onSuccess(purchase);
                    break;
                case Purchase.PurchaseState.PENDING: // 보류 중
                    ToyLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.");
                    purchaseResponseCallback.onPending(purchase);
                    break;
                default:
                    ToyLog.i("onPurchasesUpdated() - the purchase is in a unhandled state. state:" + purchase.getPurchaseState());
                    purchaseResponseCallback.onUnhandled(purchase);
                    break;
            }
            // Clearing here makes the next update without a new request count as out-of-app. Only
            // the callback, product id and stamp id are cleared. isSubscriptionPurchases keeps its
            // value until the next initiatePurchaseFlow.
            clearPurchaseResponse();
        }
    }

    /**
     * 결제 요청에 대해 에러 응답을 받은 경우의 처리 구현 함수.
     *
     * <p>구독 결제 요청이거나 사용자가 취소한 경우에는 바로 실패 처리.
     * 그 외에는 INAPP 결제 내역을 조회하여 요청한 상품의 결제 건이 있으면
     * 보류(PENDING) 상태일 경우 {@link PurchaseCallback#onPending(Purchase)},
     * 그 외 상태일 경우 {@link PurchaseCallback#onAlreadyOwned(Purchase)} 를 호출하고,
     * 없으면 원래 에러 결과로 실패 처리.
     *
     * @param originalBillingResult 결제 요청에 대한 원래 에러 결과
     * @param purchaseResponseCallback 결제 요청에 대한 콜백
     */
    private void handlePurchasesError(@NonNull final BillingResult originalBillingResult, @NonNull final PurchaseCallback purchaseResponseCallback) {
        // Checked before the query below because queryPurchases returns without calling back when
        // the client is null. That would leave the request callback set and never answered.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            purchaseResponseCallback.onFailed(originalBillingResult);
            clearPurchaseResponse();
            return;
        }
        int responseCode = originalBillingResult.getResponseCode();

        // 결제 상품 타입이 구독이거나, 사용자가 취소한 경우 예외처리
        if (isSubscriptionPurchases || responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseResponseCallback.onFailed(originalBillingResult);
            clearPurchaseResponse();

            return;
        }

        // Unfiltered, so PENDING purchases are included. The filtered form keeps only PURCHASED,
        // so onPending could never be reached from here.
        queryPurchases("inapp", false, new QueryPurchasesCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.e("dispatchPendingStateItemAlreadyOwned(queryPurchases()) got an error response code: " + result.getResponseCode() +
                                                ", DebugMessage: " + result.getDebugMessage());
                purchaseResponseCallback.onFailed(originalBillingResult);
                clearPurchaseResponse();
            }

            @Override
            public void onSuccess(@NonNull List<Purchase> purchases) {
                Purchase targetPurchaseItem = null;
                // The first purchase whose first product id equals the requested one wins; later
                // matches are ignored.
                for (Purchase purchase : purchases) {
                    // 결제 내역의 첫번째 상품 ID 와 요청한 상품 ID 를 비교
                    String revertTargetProductId = purchase.getProducts().get(0);
                    // Relies on requestProductId still being set when this asynchronous result
                    // arrives. Only clearPurchaseResponse resets it.
                    if (requestProductId.equals(revertTargetProductId)) {
                        targetPurchaseItem = purchase;
                        break;
                    }
                }
                // Every branch ends in clearPurchaseResponse, so request state never outlives one
                // answer.
                if (targetPurchaseItem == null) {
                    // 요청한 상품의 결제 건이 없는 경우
                    purchaseResponseCallback.onFailed(originalBillingResult);
                    clearPurchaseResponse();

                } else {
                    if (targetPurchaseItem.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                        // 보류 상태가 아닌 결제 건이 있는 경우
                        purchaseResponseCallback.onAlreadyOwned(targetPurchaseItem);

                    } else {
                        // 보류 상태인 결제 건이 있는 경우
                        purchaseResponseCallback.onPending(targetPurchaseItem);
                    }
                    clearPurchaseResponse();
                }
            }
        });
    }

    /**
     * 결제 처리를 요청한 데이터 정보와 {@link PurchasesUpdatedListener#onPurchasesUpdated(BillingResult, List)} 콜백으로 전달된 결제 내역 데이터를 비교하여,
     * 요청한 결제 건이 아닌 결제 내역(out of app purchases)인지 판단.
     *
     * <p>아래의 경우 out of app purchases 로 판단:
     * <ul>
     *     <li>결제 요청에 대한 콜백이 없는 경우</li>
     *     <li>결제 내역이 null 이거나 빈 경우</li>
     *     <li>첫번째 결제 내역의 상품 ID 가 요청한 상품 ID 와 다른 경우</li>
     *     <li>첫번째 결제 내역의 profile ID 가 있으면서 요청한 stampId 와 다른 경우</li>
     * </ul>
     *
     * @param purchases 결제 내역 데이터
     * @param requestPurchaseCallback 결제 요청에 대한 콜백
     * @return 조건 일치 여부에 따라 결과값 리턴 (true or  false)
     */
    private boolean isOutOfAppPurchases(@Nullable final List<Purchase> purchases, @Nullable final PurchaseCallback requestPurchaseCallback) {
        if (requestPurchaseCallback == null) {
            ToyLog.i("isOutOfAppPurchases:true, callback:null");
            return true;
        }
        if (purchases == null || purchases.isEmpty()) {
            ToyLog.i("isOutOfAppPurchases:true, purchases:null or empty");
            return true;
        }

        // Only the first purchase and its first product id are compared. An update holding several
        // purchases or products is judged by that entry alone.
        Purchase purchase = purchases.get(0); // 첫번째 결제 내역만 확인
        String productId = purchase.getProducts().get(0);
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String profileId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedProfileId() : null;

        //(1) request ProductId 값과 response ProductId 값을 비교해서 다른 경우 무조건 out of app purchase
        if (!productId.equals(requestProductId)) {
            ToyLog.i("isOutOfAppPurchases:true, pid not equals. requestProductId:" + requestProductId + ", productId:" + productId);
            return true;
        }

        //(2) request StampId 값과 response StampId 값을 비교해서 다른 경우 무조건 out of app purchase
        if (Utility.isNotEmpty(profileId) && !profileId.equals(requestStampId)) {
            ToyLog.i("isOutOfAppPurchases:true, stampId not equals. requestStampId:" + requestStampId + ", profileId:" + profileId);
            return true;
        }

        return false;
    }

    /**
     * 지정한 product type 의 결제 기록을 조회하고 결과를 listener 로 전달.
     */
    private void queryPurchaseHistoryAsync(final String productType, @NonNull final PurchaseHistoryResponseListener listener) {
        // With no client the listener is never called.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(productType)
            .build();

        billingClient.queryPurchaseHistoryAsync(params, (billingResult, purchaseHistoryRecordList) -> {
            ToyLog.d("querying purchases history. productType: " + productType);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("querying purchases history got an error. response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());
            } else if (purchaseHistoryRecordList == null) {
                ToyLog.e("querying purchases history got an error. response code: " + BillingClient.BillingResponseCode.OK + ", purchaseHistoryRecordList is null");
            } else {
                ToyLog.d("querying purchases history purchases successful.");
            }
            // The listener is called for every outcome, including errors and an OK result with a
            // null list, so it must check both.
            listener.onPurchaseHistoryResponse(billingResult, purchaseHistoryRecordList);
        });
    }

    /**
     * 구매 확인 요청 비동기 함수 호출.
     *
     * @param purchaseToken 구글 결제 고유 번호 토큰
     * @param callback 구매 확인 요청에 대한 콜백 (null 가능)
     */
    public void acknowledgePurchase(@NonNull final String purchaseToken, final AcknowledgeCallback callback) {
        // With no client no callback is invoked, even a non-null one.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Acknowledge purchase got an error response code: " + result.getResponseCode() + ", DebugMessage: " + result.getDebugMessage());

                if (callback != null) {
                    callback.onFailed(result);
                }
                return;
            }
            ToyLog.d("Acknowledge purchase successful.");
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }


    /**
     * Returns false with no client, which limits every multi-type query to INAPP.
     */
    public boolean areSubscriptionsSupported() {
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return false;
        }

        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            ToyLog.e("areSubscriptionsSupported() got an error. response code: " + responseCode + " DebugMessage: " + billingResult.getDebugMessage());
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 일회성 방식으로 구매한 상품을 소비 처리하는 함수 호출.
     *
     * @param purchaseToken 구글 결제 고유 번호 토큰
     */
    public void consumeAsync(@NonNull final String purchaseToken, final ConsumeCallback callback) {
        // With no client no callback is invoked, even a non-null one.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        billingClient.consumeAsync(consumeParams, (billingResult, consumeToken) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Consume async got an error response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());

                if(callback != null) {
                    callback.onFailed(billingResult);
                }
                return;
            }
            ToyLog.d("Consume async successful.");
            if(callback != null) {
                callback.onSuccess(consumeToken);
            }
        });
    }

    /**
     * 결제 서비스 종료
     */
    public void destroy() {
        ToyLog.d("Destroying the Billing Client.");
        // Repeated calls do nothing once the client is null.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * 결제 세션 작업연결 상태값 조회 함수.
     *
     * <p>빌링 클라이언트 연결 상태 조회 시, 아래의 상태가 리턴될 수 있음:
     * <ul>
     *     <li><B>0</B>, {@link BillingClient.ConnectionState#DISCONNECTED} (연결 끊김 상태)</li>
     *     <li><B>1</B>, {@link BillingClient.ConnectionState#CONNECTING} (연결 시도 중)</li>
     *     <li><B>2</B>, {@link BillingClient.ConnectionState#CONNECTED}  (연결 성공 상태)</li>
     *     <li><B>3</B>, {@link BillingClient.ConnectionState#CLOSED}     (연결 끊김 상태)</li>
     * </ul>
     *
     * @return 연결 상태 값
     */
    public int getConnectionState() {
        // A null client, before setup or after destroy, reports DISCONNECTED rather than CLOSED.
        return (billingClient == null) ? BillingClient.ConnectionState.DISCONNECTED : billingClient.getConnectionState();
    }

    /**
     * 구글 서버와 결제 프로세스 연결하여 결제 요청 처리를 수행하는 함수.
     *
     * @param activity 주문 결제가 진행될 Activity ui context
     * @param productDetails 구매할 상품 정보
     * @param accountId null에서의 사용은 지양 권장.
     * @param stampId null에서의 사용은 지양 권장.
     * @param purchaseCallback 결제 요청 정보가 담긴 콜백
     */
    public void initiatePurchaseFlow(
        @NonNull Activity activity,
        @NonNull final ProductDetails productDetails,
        @Nullable final String accountId,
        @Nullable final String stampId,
        @NonNull final PurchaseCallback purchaseCallback) {
        // With no client nothing is launched and purchaseCallback is never called.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        ToyLog.d("Launching in-app purchase flow.");

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
        // Set before the offer check, so it changes even when this call returns early below.
        // handlePurchasesError reads it to skip the INAPP lookup.
        isSubscriptionPurchases = BillingClient.ProductType.SUBS.equals(productDetails.getProductType());
        if (isSubscriptionPurchases) {
            List<ProductDetails.SubscriptionOfferDetails> subsOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            if (Utility.isNullOrEmpty(subsOfferDetailsList)) {
                // The request callback is not stored on this path, so this is its only answer.
                purchaseCallback.onNotAvailableSubscriptionOffer();
                return;
            }

            // Only the first subscription offer is used.
            String offerToken = subsOfferDetailsList.get(0).getOfferToken();
            productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            );
        } else {
            productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            );
        }

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setProductDetailsParamsList(productDetailsParamsList)
            .setIsOfferPersonalized(true);
        // 비어 있거나 null 인 값은 설정하지 않음
        if (Utility.isNotEmpty(accountId)) {
            builder.setObfuscatedAccountId(accountId);
        }
        // 비어 있거나 null 인 값은 설정하지 않음
        if (Utility.isNotEmpty(stampId)) {
            builder.setObfuscatedProfileId(stampId);
            // Only a non-empty stampId is recorded. With none, requestStampId stays as
            // clearPurchaseResponse left it.
            requestStampId = stampId;
        }
        BillingFlowParams flowParams = builder.build();

        // Stored before launching so onPurchasesUpdated can match the result to this request. A
        // second call before the first is answered replaces both values, and the first callback is
        // never called.
        purchaseResponseCallback = purchaseCallback;
        requestProductId = productDetails.getProductId();

        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * 결제 서비스 초기 연결 후 성공 상태인지 아닌지 여부를 리턴하는 함수.
     *
     * @return 결제 서비스 사용준비 완료 여부 리턴
     */
    public boolean isReady() {
        // The client's own readiness and its connection state must both agree. A null client
        // counts as not ready.
        return (billingClient != null && billingClient.isReady() &&
                getConnectionState() == BillingClient.ConnectionState.CONNECTED);
    }

    /**
     * Implement {@link PurchasesUpdatedListener#onPurchasesUpdated(BillingResult, List)}
     *
     * @param billingResult 결제 준비 또는 작업 등의 성공 여부에 관한 개괄적인 내용의 구글 결제 콜백 데이터 정보
     * @param purchases 결제 요청에 대한 내역 리스트
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        handlePurchases(billingResult, purchases);
    }

    /**
     * 구글 결제 모듈 서비스 연결
     * @param context Application context
     * @param connectionCallback 구글 결제 모듈의 연결 중 발생한 상태 값 리턴을 위한 콜백
     */
    public void startServiceConnection(@NonNull final Context context, @NonNull final ConnectionCallback connectionCallback) {
        ToyLog.d("Creating Billing Client.");
        // Each call builds a new client and replaces the field; call destroy first to end an
        // earlier connection. This helper receives every purchase update. enablePendingPurchases
        // lets PENDING purchases arrive, which the PENDING branches depend on.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();

        ToyLog.d("Starting setup.");
        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(new BillingClientStateListener() {
            // 결제 모듈 연결 콜백 핸들러
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                ToyLog.d("Setup finished. Response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());

                // 연결 성공시
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ToyLog.d("Setup successful.");
                    connectionCallback.onSuccess();
                    return;
                }

                // 위의 케이스 외 연결 실패
                connectionCallback.onFailed(billingResult);
                // After a failed setup the client is ended and nulled. Every later call here then
                // does nothing until startServiceConnection runs again.
                GooglePlayBillingClientHelper.this.destroy();
            }
            // 결제 서비스 연결이 끊겼을 때의 핸들러
            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; no reconnect is attempted here.
                ToyLog.d("Service disconnected.");
            }
        });
    }

    /**
     * 쿼리할 'productType' 과 product ID 리스트 단위로 요청하면서 성공 시 결과 값에 데이터를 누적해가는 재귀 호출 펑션 구현.<br>
     * 즉, 상품의 product Type 에 따라서 모듈 서비스 상 분기하여 요청하는 케이스이므로 타입별 호출을 보장하기 위해서 type 별 재귀 호출 처리.
     *
     * @param requestProductTypes 쿼리할 product type 큐 리스트, FIFO 방식
     * @param productIds 쿼리할 product ID 리스트
     * @param productDetails 쿼리 성공에 따라서 쿼리된 body data 를 추가하는 리스트 buffer
     * @param queryProductDetailsCallback 쿼리 요청에 대한 콜백
     */
    private void queryProductDetailsAsync(
        @NonNull final Queue<String> requestProductTypes,
        @NonNull final List<String> productIds,
        @NonNull final List<ProductDetails> productDetails,
        @NonNull final QueryProductDetailsCallback queryProductDetailsCallback) {
        // With no client this returns without calling either callback, so the caller gets no
        // answer.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        // 최종 결과 데이터를 리턴 시키면서 no-op
        if (requestProductTypes.isEmpty()) {
            queryProductDetailsCallback.onSuccess(productDetails);
            return;
        }
        // Each step takes one type off the shared queue and recurses from the response, so types
        // are queried one after another, never in parallel. Example: queue [INAPP, SUBS] with two
        // in-app matches and one subscription match yields three entries, in-app first.
        String productType = requestProductTypes.poll();
        // poll only returns null on an empty queue, which the check above already handles.
        if (productType == null) {
            queryProductDetailsCallback.onSuccess(productDetails);
            return;
        }

        List<QueryProductDetailsParams.Product> productDetailsParamsList = new ArrayList<>();
        for (String it : productIds) {
            productDetailsParamsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(productType).build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productDetailsParamsList)
            .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            ToyLog.d("Response from Query ProductDetails(" + productType + "). productDetailsList: " + productDetailsList);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("onProductDetailsResponse(" + productType + ") - Got unknown error. response code: " + billingResult.getResponseCode() + " DebugMessage: " + billingResult.getDebugMessage());
                // A failure on any type ends the chain with onFailed. Details already gathered for
                // earlier types are not reported.
                queryProductDetailsCallback.onFailed(billingResult);
                return;
            }

            // A null or empty response for one type adds nothing, and the chain continues.
            if (!Utility.isNullOrEmpty(productDetailsList)) {
                productDetails.addAll(productDetailsList);
            }
            queryProductDetailsAsync(requestProductTypes, productIds, productDetails, queryProductDetailsCallback);
        });
    }

    /**
     * 구글 서버에서 상품의 상세정보를 요청한다
     *
     * @param productIds google console 에 등록된 상품 id 리스트
     * @param queryProductDetailsCallback 콜백
     */
    public void queryProductDetailsAsync(@NonNull final List<String> productIds, @NonNull final QueryProductDetailsCallback queryProductDetailsCallback) {
        // A new buffer per public call. The recursive steps append to it and hand the same list to
        // onSuccess.
        List<ProductDetails> productDetails = new LinkedList<>();

        queryProductDetailsAsync(getSupportedProductType(), productIds, productDetails, queryProductDetailsCallback);
    }

    /**
     * 결제 내역 querying 하는 구현 함수로서 쿼리 및 콜백 처리에 대한 구현.
     *
     * @param productType 쿼리할 product type
     * @param onlyGrantEntitlementHistory '결제 완료(COMPLETED)' 상태, 권한 부여 처리를 할 조건의 내역만 콜백 리턴 여부 플래그
     * @param callback 쿼리 요청에 대한 콜백
     */
    public void queryPurchases(final String productType, final boolean onlyGrantEntitlementHistory, @NonNull final QueryPurchasesCallback callback) {
        // With no client neither callback is invoked.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            ToyLog.d("Response from Query Purchases form ProductType(" + productType + ")");
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Querying purchases(" + productType + ") got an error. response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());
                callback.onFailed(billingResult);
            } else {
                ToyLog.d("Querying purchases successful.");
                // With the flag set, only PURCHASED entries are passed on. Otherwise the list is
                // passed through as the library returned it.
                if (onlyGrantEntitlementHistory) {
                    callback.onSuccess(filterGrantEntitlementOnPurchases(purchases));
                } else {
                    //return all rows of purchase item.
                    callback.onSuccess(purchases);
                }
            }
        });
    }

    /**
     * 지원하는 모든 product type 에 대해 '결제 완료(COMPLETED)' 상태의 결제 내역을 조회하여 하나의 리스트로 콜백 리턴.
     *
     * @param queryPurchasesCallback 쿼리 요청에 대한 콜백
     */
    public void queryPurchases(@NonNull final QueryPurchasesCallback queryPurchasesCallback) {
        List<Purchase> purchasesList = new LinkedList<>();

        queryPurchases(getSupportedProductType(), purchasesList, queryPurchasesCallback);
    }

    /**
     * 결제 내역 querying 의 재귀 호출처리 함수로서 {@link #queryPurchases(String, boolean, QueryPurchasesCallback)} 로
     * product type 별로 쿼리된 내역을 하나의 리스트에 통합 처리 하는 구현.
     *
     * @param requestProductTypes 쿼리할 product type 큐 리스트, FIFO 방식
     * @param purchasesList 쿼리 성공에 따라서 쿼리된 body data 를 추가하는 리스트 buffer
     * @param callback 쿼리 요청에 대한 콜백
     */
    private void queryPurchases(
        @NonNull final Queue<String> requestProductTypes,
        @NonNull final List<Purchase> purchasesList,
        @NonNull final QueryPurchasesCallback callback) {
        // No more data items.
        if (requestProductTypes.isEmpty()) {
            callback.onSuccess(purchasesList);
            return;
        }

        final String productType = requestProductTypes.poll();
        // Always filtered, so the merged list holds only PURCHASED entries across types.
        queryPurchases(productType, true, new QueryPurchasesCallback() {
            @Override
            public void onSuccess(@NonNull List<Purchase> purchases) {
                ToyLog.d("Success response from Query Purchases(" + productType + "). purchases: " + purchases);
                if (!Utility.isNullOrEmpty(purchases)) {
                    purchasesList.addAll(purchases);
                }
                queryPurchases(requestProductTypes, purchasesList, callback);
            }
            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("Failed response from Query Purchases(" + productType);
                // The first failing type ends the chain; entries gathered for earlier types are
                // not reported.
                callback.onFailed(billingResult);
            }
        });
    }

    /**
     * 지원하는 모든 product type 에 대해 결제 기록을 조회하여 하나의 리스트로 콜백 리턴.
     *
     * @param queryPurchaseHistoryCallback  쿼리 요청에 대한 콜백
     */
    public void queryPurchaseHistoryAsync(@NonNull final QueryPurchaseHistoryCallback queryPurchaseHistoryCallback) {
        List<PurchaseHistoryRecord> purchaseHistoryRecords = new LinkedList<>();

        queryPurchaseHistoryAsync(getSupportedProductType(), purchaseHistoryRecords, queryPurchaseHistoryCallback);
    }

    /**
     * 결제 기록 querying 의 재귀 호출처리 함수.
     *
     * @param requestProductTypes 쿼리할 product type 큐 리스트, FIFO 방식
     * @param purchaseHistoryRecords 쿼리 성공에 따라서 쿼리된 body data 를 추가하는 리스트 buffer
     * @param queryPurchaseHistoryCallback 쿼리 요청에 대한 콜백
     */
    private void queryPurchaseHistoryAsync(
        @NonNull final Queue<String> requestProductTypes,
        @NonNull final List<PurchaseHistoryRecord> purchaseHistoryRecords,
        @NonNull final QueryPurchaseHistoryCallback queryPurchaseHistoryCallback) {
        // No more data items.
        if (requestProductTypes.isEmpty()) {
            // An empty queue ends the recursion with the accumulated list, which may be empty.
            queryPurchaseHistoryCallback.onSuccess(purchaseHistoryRecords);
            return;
        }

        final String productType = requestProductTypes.poll();
        queryPurchaseHistoryAsync(productType, (billingResult, purchaseHistoryRecordList) -> {
            ToyLog.d("Response from Query Purchases History(" + productType + "). purchaseHistoryRecordList: " + purchaseHistoryRecordList);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                queryPurchaseHistoryCallback.onFailed(billingResult);
                return;
            }
            // Unlike the single-type query's listener, an OK result with a null list counts as
            // empty here, and the chain continues.
            if (!Utility.isNullOrEmpty(purchaseHistoryRecordList)) {
                purchaseHistoryRecords.addAll(purchaseHistoryRecordList);
            }
            queryPurchaseHistoryAsync(requestProductTypes, purchaseHistoryRecords, queryPurchaseHistoryCallback);
        });
    }

    /**
     * Callback interface that notifies purchases updated outside of a purchase request made through this helper.
     */
    public interface OutOfAppPurchasesCallback {
        void onPurchaseUpdated(@NonNull final List<Purchase> updatedPurchases);
    }
    /**
     * Callback interface that notifies to complete response receiving of a purchase request.
     */
    public interface PurchaseCallback {
        void onAlreadyOwned(@NonNull final Purchase purchase);
        void onSuccess(@NonNull final Purchase purchase);
        void onPending(@NonNull final Purchase purchase);
        void onUnhandled(@NonNull final Purchase purchase);
        void onFailed(@NonNull final BillingResult billingResult);
        void onNotAvailableSubscriptionOffer();
    }

    /**
     * Callback interface that notifies to complete request receiving of Acknowledge purchase item.
     */
    public interface AcknowledgeCallback {
        void onSuccess();
        void onFailed(@NonNull final BillingResult billingResult);
    }
    /**
     * Callback interface that notifies to complete request receiving of Consumable purchase item.
     */
    public interface ConsumeCallback {
        void onSuccess(@NonNull final String consumeToken);
        void onFailed(@NonNull final BillingResult billingResult);
    }

    /**
     * Callback interface that notifies to complete request receiving of query for available products in the GooglePlayMarket.
     */
    public interface QueryProductDetailsCallback {
        void onSuccess(@NonNull final List<ProductDetails> productDetails);
        void onFailed(@NonNull final BillingResult billingResult);
    }

    /**
     * Callback interface that notifies to complete request receiving of query for purchases.
     */
    public interface QueryPurchasesCallback {
        void onSuccess(@NonNull final List<Purchase> purchases);
        void onFailed(@NonNull final BillingResult billingResult);
    }

    public interface QueryPurchaseHistoryCallback {
        void onSuccess(@NonNull final List<PurchaseHistoryRecord> purchases);
        void onFailed(@NonNull final BillingResult billingResult);
    }


    /**
     * Callback interface that notifies to complete response receiving for initialization that needs to connect to google play billing services.
     */
    public interface ConnectionCallback {
        void onSuccess();
        void onFailed(@NonNull final BillingResult billingResult);
    }

    /**
     * 결제 요청 이외의 결제 내역 갱신에 대한 콜백 세팅
     *
     * @param outOfAppPurchasesCallback '결제 완료(COMPLETED)' 상태의 내역을 전달받는 콜백
     */
    public void setOutOfAppPurchasesCallback(final OutOfAppPurchasesCallback outOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback;
    }
}
