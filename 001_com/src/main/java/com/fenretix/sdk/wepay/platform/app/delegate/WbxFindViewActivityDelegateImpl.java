/*
 * Fills View fields on an activity by reflection during onActivityInitView, but only for activity
 * classes marked @ScanField. Each field carrying @FindViewById gets the view whose resource id is
 * looked up by name in the app's package. The name is the annotation's value or, when that is
 * empty, a name derived from the field name.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.platform.app.FindViewById;

import java.lang.reflect.Field;
import java.util.Locale;

public class WbxFindViewActivityDelegateImpl extends WbxActivityLifecycleDelegateAdapter {

    @Override
    public void onActivityInitView(@NonNull Activity activity) {

        if (activity.getClass().getAnnotation(ScanField.class) == null) {
            return;
        }

        // getDeclaredFields covers only fields declared on the runtime class itself, not those
        // inherited from superclasses.
        final Field[] declaredFields = activity.getClass().getDeclaredFields();
        for (Field currField : declaredFields) {

            FindViewById findViewById = currField.getAnnotation(FindViewById.class);
            if (findViewById == null) continue;

            try {

                currField.setAccessible(true);

                String findIdValue = findViewById.value();

                if (TextUtils.isEmpty(findIdValue)) {

                    findIdValue = currField.getName();
                    // Example: field mTitleText with removeFirstLetter "m" and useFirstLetterHump
                    // on becomes TitleText, then titleText.
                    if (findIdValue.startsWith(findViewById.removeFirstLetter())) {

                        findIdValue = findIdValue.substring(findViewById.removeFirstLetter().length());
                    }

                    if (findViewById.useFirstLetterHump()) {

                        findIdValue = findIdValue.substring(0, 1).toLowerCase(Locale.ROOT) + findIdValue.substring(1);
                    }
                }

                currField.set(activity, activity.findViewById(activity.getResources().getIdentifier(findIdValue, "id", activity.getPackageName())));
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            } finally {
                currField.setAccessible(false);
            }
        }
    }

}
