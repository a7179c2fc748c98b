// Stand-in of the host: the dialog that revises a job plan; its set holds the dialog's record.
package psdi.plusc.webclient.beans.jobplan;

import psdi.webclient.system.beans.DataBean;

public class ReviseJobPlanBean extends DataBean
{
}
