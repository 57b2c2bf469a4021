/*
 * Wraps one instruction string as a value object whose equality, hash and text form all come from
 * that single field. Equality first checks for the same reference, then a type check that rejects
 * null and other classes, then defers to Preconditions.areEqual.
 */
package app.ui;

public final class InstructionItemContent {
    private String instruction;

    public final String getInstruction() {
        return this.instruction;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InstructionItemContent)) {
            return false;
        }
        InstructionItemContent instructionListItemContent = (InstructionItemContent) other;
        if (!Preconditions.areEqual(this.instruction, instructionListItemContent.instruction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.instruction;
        // Hashes only the field that equals compares; a null instruction gives 0 instead of
        // throwing.
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    @Override
    public String toString() {
        return "InstructionListItemContent(instruction=" + this.instruction + ')';
    }
}
