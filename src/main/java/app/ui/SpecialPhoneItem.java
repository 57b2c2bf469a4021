/*
 * Row that shows a special phone number with its cost label, both styled through CallTypeStyle
 * from the given PhoneType. The inflate method builds the view itself instead of deferring to
 * ListItem2, saves it in itemView and hides the shared title. It then registers this item as the
 * click listener of the holder layout, so a tap there dials the number through AccountRepository
 * using the view's context.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cic_prod.epasal.R;

public final class SpecialPhoneItem extends ListItem2 implements View.OnClickListener {
    private String phoneNumber;
    private String costLabel;
    private PhoneInfo.PhoneType callback;

    public SpecialPhoneItem(String phoneNumber, String costLabel, PhoneInfo.PhoneType callTypeStyleCallback) {
        super(R.layout.special_phone_item);
        String phoneNumber1 = phoneNumber;
        this.phoneNumber = phoneNumber1;
        String costLabel1 = costLabel;
        this.costLabel = costLabel1;
        PhoneInfo.PhoneType callback = callTypeStyleCallback;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        String phoneNumber = this.phoneNumber;
        AccountRepository.dial(view.getContext(), phoneNumber);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The layout must contain every id looked up below, because each result is used without a
        // null check.
        View inflatedView = inflater.inflate(getLayoutId(), parent, false);
        this.itemView = inflatedView;

        View itemView = inflatedView;
        TextView titleTextView = itemView.findViewById(androidx.loader.R.id.title);
        TextView phoneNumberTextView = itemView.findViewById(R.id.telephone_number);
        TextView costLabelTextView = itemView.findViewById(R.id.cost_label);
        ViewGroup costLabelLayout = itemView.findViewById(R.id.cost_holder);
        LinearLayout holderLayout = itemView.findViewById(R.id.holder);

        // The title view is hidden because the number itself acts as the heading.
        titleTextView.setVisibility(View.GONE);
        phoneNumberTextView.setText(this.phoneNumber);
        // Text colour and cost background both derive from the same PhoneType, so the two always
        // match.
        phoneNumberTextView.setTextColor(CallTypeStyle.getCallColor(this.callback));
        costLabelTextView.setText(this.costLabel);
        costLabelLayout.setBackgroundDrawable(CallTypeStyle.getCallBackground(this.callback));
        // Only the holder layout is clickable, not the whole row.
        holderLayout.setOnClickListener(this);

        return itemView;
    }
}
