package com.callalin.platform.store.billing;

/**
 * Vendor check for a purchase made without a stamp (promotion, out-of-app): a "recover" issue gives
 * it a stamp, and approval (in-app) or link (subscription) follows at once, with no vendor
 * purchase.
 */
class OrderRecoverVendorCheckState extends OrderVendorCheckState {
    private static final String RECOVER = "recover";

    @Override
    public OrderState getNextOrderState() {
        if (super.getNextOrderState() instanceof OrderSubscriptionIssueState) {
            OrderSubscriptionIssueState issue = new OrderSubscriptionIssueState();
            issue.setIssueType(RECOVER);
            issue.setNextOrderState(new OrderSubscriptionLinkState());
            return issue;
        }
        OrderIssueState issue = new OrderIssueState();
        issue.setIssueType(RECOVER);
        issue.setNextOrderState(new OrderPurchaseState());
        return issue;
    }
}
