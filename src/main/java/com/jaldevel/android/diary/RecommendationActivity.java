/*
 * Shows a food-group recommendation screen with a title, a header image and two icon-prefixed
 * lists of allowed and disallowed items, all chosen by an integer id taken from the launching
 * intent. onCreate binds views, attaches click handlers and reads the id and a quantity label.
 * onStart first paints a bundled image for the id, then requests the hint from the remote API and
 * fills the screen from the response. If the request fails, or rendering the response throws, it
 * falls back to hard-coded local content for the same id. searchRecommendation records the group
 * shown and is forwarded to the search screen when "view all" is tapped.
 */
package com.jaldevel.android.diary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.HealthyRecommendationHint;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendationActivity extends AppCompatActivity {
    public View btnClose;
    private Button btnViewAll;
    private LinearLayout canContainer, canNotContainer;
    private ImageView imageView;
    private TextView title;
    /**
     * Read once in onCreate; onStart, the API callback and showLocalContent all select content
     * from this same value.
     */
    int id;
    private FirebaseAnalyticsHelper tracker;
    /**
     * Set to the group id whenever content is shown, loaded or local; holds the int default 0
     * until then, so tapping "view all" before any content appears forwards 0.
     */
    public int searchRecommendation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);

        tracker = Injector.provideFirebaseAnalyticsHelper(this);

        // Must run before initClick, because the listeners are attached to the fields this fills.
        assignViews();

        initClick();

        Intent intent = getIntent();
        // A missing extra defaults to 1, which the local fallback maps to fruits.
        id = intent.getIntExtra("recommendationId", 1);
        int quantity = intent.getIntExtra("recommendationQuantity", 1);

        TextView quantityText = (TextView) findViewById(R.id.quantity);

        // Only quantities above 1 use the plural string, so 3 gives "3 " plus R.string.times; 1, 0
        // and negatives use R.string.turn.
        if (quantity > 1) {
            quantityText.setText(String.valueOf(quantity) + ' ' + getString(R.string.times));
        } else {
            quantityText.setText(String.valueOf(quantity) + ' ' + getString(R.string.turn));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Gives the header an image while the request runs; on success Picasso replaces it.
        loadLocalImageForId(id);

        // Runs on every start, so returning to the screen refetches and redraws both lists;
        // createList clears each container first, so rows are not duplicated.
        Injector.provideDSProgramApi().getRecommendationHint(id, new Callback<HealthyRecommendationHint>() {
            @Override
            public void success(HealthyRecommendationHint healthyRecommendationHint, Response response) {

                searchRecommendation = id;

                // Any exception while rendering falls back to local content; for example, a null
                // list from the response throws inside createList's loop.
                try {
                    showLoadedContent(healthyRecommendationHint);
                } catch (Exception e) {
                    Logger.logException(e);
                    showLocalContent();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logException(error);
                showLocalContent();
            }
        });
    }

    private void showLoadedContent(HealthyRecommendationHint recommendationHint) {
        searchRecommendation = id;

        // Picasso loads asynchronously, so the bundled image from onStart stays visible until the
        // download completes.
        Picasso.get().load(recommendationHint.getUrlImagemBackground())
                .into(imageView);

        title.setText(recommendationHint.getNome());
        showCanArray(recommendationHint.getPode());
        showCanNot(recommendationHint.getNaoPode());
    }

    /**
     * Ids 1 to 7 each map to one food group, and any other value shows fruits; this mapping must
     * match loadLocalImageForId.
     */
    private void showLocalContent() {
        switch (id) {
            case 1:
                showFruit();
                break;
            case 2:
                showVegetable();
                break;
            case 3:
                showCereals();
                break;
            case 4:
                showMilk();
                break;
            case 5:
                showBean();
                break;
            case 6:
                showEgg();
                break;
            case 7:
                showFats();
                break;
            default:
                showFruit();
        }
    }

    private void assignViews() {
        btnClose = findViewById(R.id.close);
        btnViewAll = (Button) findViewById(R.id.view_all);
        canContainer = (LinearLayout) findViewById(R.id.can);
        canNotContainer = (LinearLayout) findViewById(R.id.canNot);
        imageView = (ImageView) findViewById(R.id.imageView5);
        title = (TextView) findViewById(R.id.title);
    }

    private void initClick() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves exactly like the system back action.
                onBackPressed();
            }
        });
        btnViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.logClickFilterRecommendation();
                Intent intent = new Intent(RecommendationActivity.this, SearchActivity.class);

                // Sends the shown group id as an int under this key, with the meal type extra
                // fixed at -1.
                intent.putExtra("isSearchRecommendation", searchRecommendation);
                intent.putExtra("EXTRA_MEAL_TYPE_ID", -1);
                startActivity(intent);
            }
        });
    }

    /**
     * Each show method sets searchRecommendation to its own id, sets the same bundled image that
     * loadLocalImageForId picks, logs its analytics event, then fills both lists from string
     * resources; fats is id 7.
     */
    private void showFats() {
        searchRecommendation = 7;
        imageView.setImageResource(R.drawable.gorduras);
        title.setText(getString(R.string.good_fats));
        FirebaseAnalyticsHelper.logClickExplanationFats(this);
        // Double-brace initialization builds an anonymous ArrayList subclass that holds a
        // reference to this activity; it is used only for the duration of the call.
        showCanArray(new ArrayList<String>() {{
            add(getString(R.string.oilseeds));
            add(getString(R.string.fruits_rich));
            add(getString(R.string.vegetable_oils));
            add(getString(R.string.seeds));
            add(getString(R.string.fat_fish));
        }});
        showCanNot(new ArrayList<String>() {{
            add(getString(R.string.oilseeds_rich_in_sodium));
            add(getString(R.string.animal_fat));
            add(getString(R.string.margarine));
            add(getString(R.string.gratin_fish));
        }});
    }

    /**
     * Meat and eggs, id 6.
     */
    private void showEgg() {
        searchRecommendation = 6;
        imageView.setImageResource(R.drawable.carnes);
        title.setText(getString(R.string.meat_and_eggs));
        FirebaseAnalyticsHelper.logClickExplanationMeat(this);
        showCanArray(new ArrayList<String>() {{
            add(getString(R.string.lean_meats));
            add(getString(R.string.good_fats_fishes));
            add(getString(R.string.eggs_derivatives));
        }});
        showCanNot(new ArrayList<String>() {{
            add(getString(R.string.french_fries));
            add(getString(R.string.fatty_meats));
            add(getString(R.string.embedded_processed));
        }});
    }

    /**
     * Beans, id 5.
     */
    private void showBean() {
        searchRecommendation = 5;
        imageView.setImageResource(R.drawable.feijao);
        title.setText(getString(R.string.beans_like));
        FirebaseAnalyticsHelper.logClickExplanationBeans(this);
        showCanArray(new ArrayList<String>() {{
            add(getString(R.string.carioca_black));
            add(getString(R.string.fradinho));
            add(getString(R.string.soy_beans));
            add(getString(R.string.chickpeas));
            add(getString(R.string.pea));
            add(getString(R.string.lentil));
            add(getString(R.string.fava));
        }});
        showCanNot(new ArrayList<String>() {{
            add(getString(R.string.preparations_meat));
            add(getString(R.string.preparations_bacon));
            add(getString(R.string.soy_derivatives));
        }});
    }

    /**
     * Milk, id 4.
     */
    private void showMilk() {
        searchRecommendation = 4;
        imageView.setImageResource(R.drawable.leites);
        title.setText(getString(R.string.milk));
        FirebaseAnalyticsHelper.logClickExplanationMilk(this);
        showCanArray(new ArrayList<String>() {{
            add(getString(R.string.cow_milk));
            add(getString(R.string.iorgutes_skimmed));
            add(getString(R.string.skinny_cheeses));
        }});
        showCanNot(new ArrayList<String>() {{
            add(getString(R.string.milk_cream));
            add(getString(R.string.creamy_cheese));
            add(getString(R.string.butter));
            add(getString(R.string.cream));
            add(getString(R.string.soy_milk));
        }});
    }

    /**
     * Cereals, roots and tubers, id 3.
     */
    private void showCereals() {
        searchRecommendation = 3;
        imageView.setImageResource(R.drawable.cereais);
        title.setText(getString(R.string.cereals_roots_and_tubers));
        FirebaseAnalyticsHelper.logClickExplanationCereals(this);
        showCanArray(new ArrayList<String>() {{
            add(getString(R.string.unrefined_whole_grains));
            add(getString(R.string.breads_noodles));
            add(getString(R.string.tubers_and_roots));
        }});
        showCanNot(new ArrayList<String>() {{
            add(getString(R.string.refined_flours));
            add(getString(R.string.processed_foods));
            add(getString(R.string.tubers));
        }});
    }

    /**
     * Vegetables, id 2.
     */
    private void showVegetable() {
        searchRecommendation = 2;
        imageView.setImageResource(R.drawable.legumes);
        title.setText(getString(R.string.vegetables_leaves));
        FirebaseAnalyticsHelper.logClickExplanationVegetables(this);
        showCanArray(new ArrayList<String>() {{
            add(getString(R.string.fresh_vegetables));
            add(getString(R.string.fresh_watercress));
            add(getString(R.string.frozen_foods));
            add(getString(R.string.sauteed));
            add(getString(R.string.grills));
        }});
        showCanNot(new ArrayList<String>() {{
            add(getString(R.string.fried_vegetables));
            add(getString(R.string.fried));
            add(getString(R.string.breaded));
            add(getString(R.string.milanese));
            add(getString(R.string.gratin));
            add(getString(R.string.canned));
            add(getString(R.string.cannedTwo));
        }});
    }

    /**
     * Fruits, id 1, which is also the fallback for unknown ids.
     */
    private void showFruit() {
        searchRecommendation = 1;
        imageView.setImageResource(R.drawable.frutas);
        title.setText(getString(R.string.fruits));
        FirebaseAnalyticsHelper.logClickExplanationFruits(this);
        showCanArray(new ArrayList<String>() {{
            add(getString(R.string.fresh_fruit));
            add(getString(R.string.dry_fruits));
            add(getString(R.string.natural_juices));
            add(getString(R.string.pulp_juices));
        }});
        showCanNot(new ArrayList<String>() {{
            add(getString(R.string.box_juice));
            add(getString(R.string.fruit_syrup));
            add(getString(R.string.crystallized));
            add(getString(R.string.caramelized_fried));
        }});
    }

    private void showCanNot(ArrayList<String> list) {
        // Disallowed items get the ic_can_not icon in the lower container.
        createList(list, getResources().getDrawable(R.drawable.ic_can_not), canNotContainer);
    }

    private void showCanArray(ArrayList<String> list) {
        // Allowed items get the ic_can icon.
        createList(list, getResources().getDrawable(R.drawable.ic_can), canContainer);
    }

    /**
     * Sets only the image; the lists stay empty until the API callback fills them with loaded or
     * local content.
     */
    private void loadLocalImageForId(int id) {
        switch (id) {
            case 1:
                imageView.setImageResource(R.drawable.frutas);
                break;
            case 2:
                imageView.setImageResource(R.drawable.legumes);
                break;
            case 3:
                imageView.setImageResource(R.drawable.cereais);
                break;
            case 4:
                imageView.setImageResource(R.drawable.leites);
                break;
            case 5:
                imageView.setImageResource(R.drawable.feijao);
                break;
            case 6:
                imageView.setImageResource(R.drawable.carnes);
                break;
            case 7:
                imageView.setImageResource(R.drawable.gorduras);
                break;
            default:
                imageView.setImageResource(R.drawable.frutas);
        }
    }

    /**
     * Rows replace whatever the container already holds. One wrapper drawable instance is
     * shared by every row of the list.
     */
    private void createList(ArrayList<String> list, Drawable drawable, LinearLayout container) {
        GravityCompoundDrawable gravityCompoundDrawable = new GravityCompoundDrawable(drawable);
        // The inner drawable is drawn at its natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // TextView.setCompoundDrawables uses bounds exactly as set, so the wrapper starts 20 px
        // down and ends at the icon's intrinsic height; a 48 px icon gives 0,20,48,48, a box 28 px
        // tall.
        gravityCompoundDrawable.setBounds(0, 20, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Resolved once, outside the row loop.
        int colorBlack = getResources().getColor(R.color.black_soft);
        // Clearing first lets a local fallback redraw cleanly after a partly rendered response,
        // and keeps restarts from stacking rows; an empty list leaves the container blank.
        container.removeAllViews();
        for (String item : list) {
            TextView textView = new TextView(this);
            textView.setText(item);
            // The single-argument setTextSize uses scaled pixels, so the text follows the user's
            // font scale.
            textView.setTextSize(16);
            textView.setCompoundDrawables(gravityCompoundDrawable, null, null, null);
            // The padding between icon and text is in raw pixels, not density-independent units.
            textView.setCompoundDrawablePadding(15);
            textView.setTextColor(colorBlack);
            container.addView(textView);
        }
    }

}
