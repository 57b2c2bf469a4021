/*
 * Template for a full-screen message page: subclasses override the hook methods for title,
 * description, icon and up to two action buttons, and onCreate fills the layout from them. Each
 * element whose hook returns null, empty text or icon id 0 is hidden (visibility 8 is View.GONE),
 * so the base class alone shows an empty page with no buttons. Clicks on the two buttons are
 * routed to onMainAction and onSecondaryAction.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public abstract class InformationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public String getScreenTitle() {
        return null;
    }

    public String getTitleText() {
        return null;
    }

    protected int getIconResId() {
        return 0;
    }

    protected CharSequence getDescriptionText() {
        return null;
    }

    protected CharSequence getMainActionText() {
        return null;
    }

    protected void onMainAction() {
    }

    protected CharSequence getSecondaryActionText() {
        return null;
    }

    protected void onSecondaryAction() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // information_layout must provide all five views; if one is missing, the null view below
        // throws.
        TextView textView = (TextView) findViewById(androidx.loader.R.id.title);
        TextView textView2 = (TextView) findViewById(com.cic_prod.epasal.R.id.description);
        ImageView imageView = (ImageView) findViewById(androidx.loader.R.id.icon);
        Button button = (Button) findViewById(com.cic_prod.epasal.R.id.main_action);
        Button button2 = (Button) findViewById(com.cic_prod.epasal.R.id.secondary_action);
        if (TextUtils.isEmpty(getTitleText())) {
            textView.setVisibility(8);
        } else {
            textView.setText(getTitleText());
        }
        if (TextUtils.isEmpty(getDescriptionText())) {
            textView2.setVisibility(8);
        } else {
            textView2.setText(getDescriptionText());
        }
        if (getIconResId() == 0) {
            imageView.setVisibility(8);
        } else {
            imageView.setImageResource(getIconResId());
            // The icon is tinted with the black60 color regardless of its own colors.
            imageView.setColorFilter(ContextCompat.getColor(this, com.cic_prod.epasal.R.color.black60));
        }
        if (TextUtils.isEmpty(getMainActionText())) {
            button.setVisibility(8);
        } else {
            button.setText(getMainActionText());
            // Listeners are attached only to buttons that are shown, so a hidden button never
            // reaches onClick.
            button.setOnClickListener(this);
        }
        if (TextUtils.isEmpty(getSecondaryActionText())) {
            button2.setVisibility(8);
            return;
        }
        button2.setText(getSecondaryActionText());
        button2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; clicks from any other view are ignored.
        if (view.getId() == com.cic_prod.epasal.R.id.main_action) {
            onMainAction();
        } else if (view.getId() == com.cic_prod.epasal.R.id.secondary_action) {
            onSecondaryAction();
        }
    }

    @Override
    public int getLayoutId() {
        return com.cic_prod.epasal.R.layout.information_layout;
    }
}
