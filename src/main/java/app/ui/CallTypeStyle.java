/*
 * Maps a PhoneInfo.PhoneType to three pieces of call styling: an int constant, a background
 * drawable and a cost label. Each helper tests the two free-service types first and lets every
 * other value fall into its last branch. For the colour and the drawable, that last branch also
 * covers null. Instances also serve as an Animator2.Listener: each composition they receive goes
 * back to the animator tagged with a fixed slot.
 */
package app.ui;

import com.airbnb.lottie.LottieComposition;

import android.graphics.drawable.Drawable;

import com.cic_prod.epasal.R;

public final class CallTypeStyle implements Animator2.Listener {

    /**
     * Both fields are set only by the two-argument constructor and are read on every apply.
     */
    private Animator2 animator;
    private int slot;

    public CallTypeStyle() {
    }

    public CallTypeStyle(Animator2 animator, int slot){
        super();
        this.animator = animator;
        this.slot = slot;
    }

    /**
     * Hands the composition back to Animator2.handleResult together with this listener's slot.
     */
    @Override public void apply(LottieComposition permissionResult) {
        animator.handleResult(slot, permissionResult);
    }

    /**
     * Returns one of three fixed int constants. A null type, or any type other than the two
     * free-service ones, gets the last constant.
     */
    public static int getCallColor(PhoneInfo.PhoneType phoneType) {
        if (phoneType == PhoneInfo.PhoneType.Free_Service_Free_Call) {
            BaseApplication.getContext().getApplicationContext().getResources();
            return -8866786;
        } else if (phoneType == PhoneInfo.PhoneType.Free_Service_Paid_Call) {
            BaseApplication.getContext().getResources();
            return -7237221;
        } else {
            BaseApplication.getContext().getResources();
            return -5959816;
        }
    }

    /**
     * A null type, Paid_Service_Paid_Call and any other type all get the paid-service background.
     */
    public static Drawable getCallBackground(PhoneInfo.PhoneType phoneType) {
        if (phoneType == PhoneInfo.PhoneType.Free_Service_Free_Call) {
            return BaseApplication.getContext().getResources().getDrawable(R.drawable.sva_free_service_free_call_background);
        }
        if (phoneType == PhoneInfo.PhoneType.Free_Service_Paid_Call) {
            return BaseApplication.getContext().getResources().getDrawable(R.drawable.sva_free_service_paid_call_background);
        }
        return BaseApplication.getContext().getResources().getDrawable(R.drawable.sva_paid_service_paid_call_background);
    }

    /**
     * Returns a fixed two-line text for each free-service type. For Paid_Service_Paid_Call it
     * fills the callCost placeholder of sva_paid_call with a formatted price and unit. It returns
     * null for a null type.
     */
    public static String getCallCostText(PhoneInfo.PhoneType phoneType, Amount2 pricePerMinute, Amount2 pricePerCall) {
        String text = null;
        if (phoneType == null) {
            return null;
        }
        switch (phoneType) {
            case Free_Service_Free_Call:
                BaseApplication.getContext().getApplicationContext();
                return "Service & appel\ngratuits";
            case Free_Service_Paid_Call:
                BaseApplication.getContext().getApplicationContext();
                return "Service gratuit\n+ prix appel";
            case Paid_Service_Paid_Call:
                String cost = "";
                String unit;

                // A price counts only when it is non-null and its amount is non-zero, and the
                // per-minute price wins. Example: a per-minute amount of 0 and a non-zero per-call
                // amount give the per-call price followed by /appel.
                if (pricePerMinute != null && pricePerMinute.getAmount() != 0) {
                    BaseApplication.getContext().getApplicationContext();
                    cost = Amount2.replaceCurrencyWithSign(pricePerMinute.format(Amount2.UNSIGNED_AMOUNT_FORMATTER));
                    unit = "/min";
                } else if (pricePerCall != null && pricePerCall.getAmount() != 0) {
                    BaseApplication.getContext().getApplicationContext();
                    cost = Amount2.replaceCurrencyWithSign(pricePerCall.format(Amount2.UNSIGNED_AMOUNT_FORMATTER));
                    unit = "/appel";
                } else {
                    // With neither price usable, callCost is filled with the empty string.
                    unit = "";
                }

                return StringFormatter.from(R.string.sva_paid_call).put("callCost", cost + unit).toString();
        }
        // Reached for any enum constant not listed in the switch, where text is still null.
        return text;
    }
}
