/*
 * Checks how the time-zone dialog bean hands the list-tab selection to RecordTimeZoneDialogSet.
 * With a selected asset, exactly that asset is passed. On the list tab with nothing selected,
 * loading reports a make-selection error, and on other tabs an empty selection is passed.
 */
package psdi.webclient.beans.timezone;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.app.timezone.RecordTimeZoneDialogSet;
import psdi.webclient.system.runtime.Runner;

class DlgAddTimeZoneToObjectTest
{
    static final String DATA = "mboclass TZDIALOG - psdi.app.timezone.RecordTimeZoneDialogSet\n"
        + "app ASSET ASSET psdi.webclient.system.beans.AppBean\n"
        + "record ASSET: ASSETNUM=A1\nrecord ASSET: ASSETNUM=A2\n";
    static final String DIALOG = "bean tz psdi.webclient.beans.timezone.DlgAddTimeZoneToObject TZDIALOG\n";

    @Test
    void listTabSelectionIsPassedToTheDialogSet() throws Exception
    {
        // select 1 picks the second asset row, counting from zero, so A2 is the one expected.
        Runner r = Runner.load(DATA + "tab list\nselect 1\n" + DIALOG);
        // Each passed entry is cast to Mbo to read its assetnum, and toString of the collected
        // list gives [A2].
        assertEquals("[A2]", ((RecordTimeZoneDialogSet) r.bean.getMboSet()).getPassedSelection().stream()
            .map(m -> ((psdi.mbo.Mbo) m).getValue("assetnum")).toList().toString());
    }

    @Test
    void listTabWithoutSelectionRefusesAndOtherTabsPassNothing() throws Exception
    {
        assertTrue(Runner.load(DATA + "tab list\n" + DIALOG).loadReport.contains("error timezone/makeselection"));
        Runner r = Runner.load(DATA + DIALOG);
        assertTrue(((RecordTimeZoneDialogSet) r.bean.getMboSet()).getPassedSelection().isEmpty());
    }
}
