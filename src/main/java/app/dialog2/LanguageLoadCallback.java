/*
 * Fills the language dialog once the attributes load. Each attribute becomes a LanguageItem, and
 * those found in the preferred list are marked checked and appended to the dialog's
 * selectedLanguages in load order. When no preferred attributes are stored, the loaded attributes
 * that pass ItemPredicate(0) are used instead. Both lists, the check listener and the click
 * listener then go to the edit layout.
 */
package app.dialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import app.cynolio.channels.BaseItem;
import app.language2.LanguageItem;
import subtitle3.AttributeFactory;
import tv.solvinia.mol3.dravaBex.language.Attribute;

public final class LanguageLoadCallback implements AttributeFactory.OnAttributesLoadedListener {
    public final SelectLanguageDialogFragment dialog;

    public LanguageLoadCallback(SelectLanguageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAttributesLoaded(List dravaBexAttributes) {
        ArrayList attributeArrayList = new ArrayList(dravaBexAttributes);
        dialog.languageLoader.getClass();
        List preferredAttributes = AttributeFactory.loadPreferredAttributes();
        if (preferredAttributes.isEmpty()) {
            preferredAttributes = (List) attributeArrayList.stream().filter(new ItemPredicate(0)).collect(Collectors.toList());
        }

        ArrayList languageItems = new ArrayList();
        ArrayList preferredLanguages = dialog.selectedLanguages;

        Iterator iterator = attributeArrayList.iterator();

        while (iterator.hasNext()) {
            Attribute attribute = (Attribute) iterator.next();
            BaseItem item = new LanguageItem(attribute.getId(), attribute);
            // Membership uses Attribute equality, so a preferred attribute that is not among the
            // loaded ones never gets an item.
            if (preferredAttributes.contains(attribute)) {
                item.isChecked = true;
                preferredLanguages.add(item);
            }

            languageItems.add(item);
        }

        dialog.keyListener = new KeyDismissListener(dialog, 0);
        dialog.languageEditLayout.setSupportedLanguages(languageItems);
        dialog.languageEditLayout.setSelectedLanguages(preferredLanguages);
        dialog.languageEditLayout.setOnItemCheckedListenerGroup(new LanguageCheckListener(dialog));
        // Action 2 reaches the default branch of ActionClickListener, which is the animated
        // removal.
        dialog.languageEditLayout.setOnItemClickListenerSelectedLanguage(new ActionClickListener(dialog, 2));
    }
}
