/*
 * Base for requests constructed with no URL, listener or disconnect flag, plus a builder that
 * turns a request's parameters into a multipart form body. Parameters without a content type
 * become text fields; the rest become file parts whose filename goes through Base64Codec.encode.
 * Methods that need no body get null.
 */
package app.ui;

import java.util.List;
import java.util.UUID;

import okio.ByteString;

import app.ui.Yi;
import app.ui.Yj;
import app.ui.Ym;

public abstract class TypedWebServiceRequest extends WebServiceRequest {
    private TypedWebServiceRequest.MultipartBodyBuilder helper;

    protected TypedWebServiceRequest() {
        super(null, null, false);
    }

    public static class MultipartBodyBuilder {
        /**
         * One boundary per builder, shared by buildBody and getMediaType so the header matches the
         * body.
         */
        private String boundary = UUID.randomUUID().toString();

        public Ym buildBody(WebServiceRequest request) {
            if (!MethodBodyRules.requiresBody(request.getHttpMethod().toString())) {
                return null;
            }
            List<RequestParameter> parameters = request.getRequestParameters();
            if (parameters != null && !parameters.isEmpty()) {
                Yj.aUx requestBody;
                requestBody = new Yj.aUx(boundary);
                requestBody.AUx(Yj.aUx);
                for (RequestParameter param : parameters) {
                    if (param.getContentType() == null) {
                        // A non-null value must be a String or the cast throws; a null value sends
                        // an empty field.
                        requestBody.auX(param.name, param.value != null ? (String) param.value : "");
                    } else {
                        requestBody.AUx(param.name, Base64Codec.encode(param.filename), param.data == null ? Ym.aUx(param.getContentType(), "") : Ym.aux(param.getContentType(), ByteString.of(param.data)));
                    }
                }
                return new ByteRequestBody(requestBody.aux(), getMediaType());
            }
            return MethodBodyRules.allowsEmptyBody(request.getHttpMethod().toString()) ? Ym.aUx((Yi) null, new byte[0]) : null;
        }

        public Yi getMediaType() {
            return Yi.auX("multipart/form-data; boundary=" + boundary);
        }
    }

}
