package app.ui;

/** A rule with the message to show when it fails; the check itself is the wrapped rule's. */
public class MessagedRule implements Rule {
    private final Rule rule;
    private final ErrorMessage errorMessage;

    public MessagedRule(Rule rule, ErrorMessage errorMessage) {
        this.rule = rule;
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean check(Object value, FieldError error) {
        error.setRule(rule);
        return rule.check(value, error);
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
