package app.ui;

/**
 * Web-service response of the device enrolment, holding an {@link EnrolmentResult}.
 */
public class EnrolmentResultEnvelope extends ResponseWrapper<EnrolmentResult> {

    private EnrolmentResult enrolmentResult;

    public EnrolmentResult getEnrolmentResult() {
        return enrolmentResult;
    }

    public void setEnrolmentResult(EnrolmentResult enrolmentResult) {
        this.enrolmentResult = enrolmentResult;
    }
}
