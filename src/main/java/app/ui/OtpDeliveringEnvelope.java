/*
 * Carries the OTP delivery result as a plain property next to the wrapper's own fields, read and
 * written through its getter and setter.
 */
package app.ui;

/**
 * Web-service response holding an {@link OtpDeliveringResult}.
 */
public class OtpDeliveringEnvelope extends ResponseWrapper<OtpDeliveringResult> {

    private OtpDeliveringResult otpDeliveringResult;

    public OtpDeliveringResult getOtpDeliveringResult() {
        return otpDeliveringResult;
    }

    public void setOtpDeliveringResult(OtpDeliveringResult otpDeliveringResult) {
        this.otpDeliveringResult = otpDeliveringResult;
    }
}
