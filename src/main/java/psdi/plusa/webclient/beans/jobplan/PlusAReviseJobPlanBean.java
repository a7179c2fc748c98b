/*
 * Revises the parent job plan and fills the new revision's major-revision fields from the dialog
 * record. A major revision builds a new jpnum from the plan's plusamajorjpnum plus the dialog's
 * majrevision and restarts pluscrevnum at 0. A minor revision keeps the original major number and
 * active dates. The parent bean is then saved and moved to the new revision by its unique ID.
 */
package psdi.plusa.webclient.beans.jobplan;

import java.rmi.RemoteException;
import java.util.Calendar;

import psdi.app.jobplan.JobPlanRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.plusc.webclient.beans.jobplan.ReviseJobPlanBean;
import psdi.util.MXException;

public class PlusAReviseJobPlanBean extends ReviseJobPlanBean {

    @Override
    public int execute() throws MXException, RemoteException {
        // Holds the new revision's unique ID, read before the parent save so the bean can move to
        // that record afterwards.
        long idval = 0;

        MboRemote dialogMbo = this.getMbo();
        JobPlanRemote origJPRemote = (JobPlanRemote) this.parent.getMbo();
        // A null revision leaves everything untouched and still returns EVENT_HANDLED.
        JobPlanRemote newJPRemote = (JobPlanRemote) origJPRemote.revise(null);

        if (newJPRemote != null) {
            idval = newJPRemote.getUniqueIDValue();
            newJPRemote.setValue("plusamajorjpnum", origJPRemote.getString("plusamajorjpnum"), MboConstants.NOACCESSCHECK);

            if (dialogMbo.getBoolean("ismajorrev")) {
                // Example: plusamajorjpnum JP100 and majrevision 3 give jpnum JP100-3.
                newJPRemote.setValue("jpnum", origJPRemote.getString("plusamajorjpnum") + "-" + dialogMbo.getString("majrevision"), MboConstants.NOACCESSCHECK);
                newJPRemote.setValue("plusamajrevision", dialogMbo.getInt("majrevision"), MboConstants.NOACCESSCHECK);
                newJPRemote.setValue("pluscrevnum", 0, MboConstants.NOACCESSCHECK);
                newJPRemote.setValue("plusamajrevisionnum", dialogMbo.getString("majrevisionnum"), MboConstants.NOACCESSCHECK);
                // Cleared so the new major revision starts with no end date; its start is set
                // below from the old end date.
                newJPRemote.setValueNull("plusajprevactiveto", MboConstants.NOACCESSCHECK);

                if (!origJPRemote.isNull("plusajprevactiveto")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(origJPRemote.getDate("plusajprevactiveto"));
                    // The new plan becomes active one second after
                    // the old one's active-to time, so the two periods do not overlap.
                    calendar.add(Calendar.SECOND, 1);
                    newJPRemote.setValue("plusajprevactivefrom", calendar.getTime(), MboConstants.NOACCESSCHECK);
                }
            } else {
                // A stored major revision of 0 is bumped to 1, so a major of 0 with dialog
                // pluscrevnum 4 gives plusamajrevisionnum "1.4".
                int majorRev = origJPRemote.getInt("plusamajrevision");

                if (majorRev == 0) {
                    ++majorRev;
                }

                newJPRemote.setValue("plusamajrevision", majorRev, MboConstants.NOACCESSCHECK);
                newJPRemote.setValue("plusamajrevisionnum", majorRev + "." + dialogMbo.getInt("pluscrevnum"), MboConstants.NOACCESSCHECK);

                if (!origJPRemote.isNull("plusajprevactivefrom")) {
                    newJPRemote.setValue("plusajprevactivefrom", origJPRemote.getDate("plusajprevactivefrom"), MboConstants.NOACCESSCHECK);
                }

                if (!origJPRemote.isNull("plusajprevactiveto")) {
                    newJPRemote.setValue("plusajprevactiveto", origJPRemote.getDate("plusajprevactiveto"), MboConstants.NOACCESSCHECK);
                }
            }

            // The save comes first; the bean then moves to the new revision using the ID captured
            // above.
            this.parent.save();
            this.parent.getMboForUniqueId(idval);
        }

        return EVENT_HANDLED;
    }
}
