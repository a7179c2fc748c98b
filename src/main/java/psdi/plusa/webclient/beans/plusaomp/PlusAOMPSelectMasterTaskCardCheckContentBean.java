/*
 * Backs a dialog that searches master task cards and adds the chosen ones to the set behind the
 * omp_checkcontent control. doSearch reads this bean's own fields and QBE values and builds a
 * where clause from a task-number range and up to three chained threshold/interval rows, modelled
 * by FrequencyCriteria. It applies that clause and the copied QBE filters to the
 * selectMasterTaskCards_Table bean's set, then resets that bean so it requeries. execute takes the
 * table's selected rows, or all rows after a confirmation, and adds one record per master PM to
 * the check-content set, copying its original master PM number and revision.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translator;
import psdi.mbo.MboConstants;
import psdi.plusa.app.masterpm.PlusAMasterPMSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

public class PlusAOMPSelectMasterTaskCardCheckContentBean extends DataBean {
	
	/**
	 * Domain used to turn the and/or choice on each criteria row into an internal value that isOr
	 * and isAnd can compare.
	 */
	private static final String OPERATORS_DOMAINID = "CHKSEARCHCRITERIA";

	public static final String FIELD_PLUSATASKNUM = "plusatasknum";

    public static final String FIELD_FROMTASKNUM = "fromtaskmnum";

    public static final String FIELD_TOTASKNUM = "totasknum";

    public static final String FIELD_DESCRIPTION = "DESCRIPTION";

    public static final String FIELD_PLUSAMPMTYPE = "PLUSAMPMTYPE";

    public static final String FIELD_PLUSATASKSOURCE = "PLUSATASKSOURCE";

    public static final String FIELD_PLUSAATACODE = "PLUSAATACODE";

    public static final String FIELD_PLUSACRAFT = "PLUSACRAFT";

    public static final String FIELD_PLUSAWORKSTATION = "PLUSAWORKSTATION";

    public static final String FIELD_PLUSAPHASE = "PLUSAPHASE";

    private static final String FIELD_PLUSAOUTOFPHASE = "PLUSAOUTOFPHASE";

    /**
     * The TYPE, FREQTYPE, FREQUNIT, FROMFREQ and TOFREQ fields form three criteria rows. Only rows
     * 1 and 2 carry a SEARCHCRITERIA operator, so row 3 always ends the chain.
     */
    public static final String FIELD_TYPE1 = "TYPE1";

    public static final String FIELD_FREQTYPE1 = "FREQTYPE1";

    public static final String FIELD_FREQUNIT1 = "FREQUNIT1";

    public static final String FIELD_FROMFREQ1 = "FROMFREQ1";

    public static final String FIELD_TOFREQ1 = "TOFREQ1";

    public static final String FIELD_SEARCHCRITERIA1 = "SEARCHCRITERIA1";

    public static final String FIELD_TYPE2 = "TYPE2";

    public static final String FIELD_FREQTYPE2 = "FREQTYPE2";

    public static final String FIELD_FREQUNIT2 = "FREQUNIT2";

    public static final String FIELD_FROMFREQ2 = "FROMFREQ2";

    public static final String FIELD_TOFREQ2 = "TOFREQ2";

    public static final String FIELD_SEARCHCRITERIA2 = "SEARCHCRITERIA2";

    public static final String FIELD_TYPE3 = "TYPE3";

    public static final String FIELD_FREQTYPE3 = "FREQTYPE3";

    public static final String FIELD_FREQUNIT3 = "FREQUNIT3";

    public static final String FIELD_FROMFREQ3 = "FROMFREQ3";

    public static final String FIELD_TOFREQ3 = "TOFREQ3";

    public static final String OPERATOR_AND = "and";

    public static final String OPERATOR_OR = "or";

    protected void initialize() throws MXException, RemoteException {
        super.initialize();
    }

    /**
     * Get Databean of the Object Structure for the table
     */
    protected DataBean getChildTableDataBean() throws RemoteException, MXException {
        DataBean databean = null;
        // Returns null when the table control is not on the current page, and callers must allow
        // for that.
        ControlInstance controlInstance = clientSession
                .getControlInstance("selectMasterTaskCards_Table");
        if (controlInstance != null)
            databean = controlInstance.getDataBean();

        return databean;
    }

    protected PlusAMasterPMSetRemote getChildTableMboSet() throws RemoteException, MXException {
        PlusAMasterPMSetRemote mboset = null;
        DataBean databean = getChildTableDataBean();
        // Yields null unless the table's set is a PlusAMasterPMSetRemote, and doSearch skips the
        // search in that case.
        if (databean != null && databean.getMboSet() != null
                && databean.getMboSet() instanceof PlusAMasterPMSetRemote)
            mboset = (PlusAMasterPMSetRemote) databean.getMboSet();
        return mboset;
    }

    protected void addQbeCriteriaIfNeeded(PlusAMasterPMSetRemote mboset, String attribute)
            throws RemoteException, MXException {
        // Takes the QBE value typed into this dialog bean for the attribute and copies it onto the
        // table's set. A blank or null value is skipped, so it adds no filter.
        String qbecrit = getDefaultedQBEString(attribute, null);
        if (qbecrit != null) {
            mboset.setQbe(attribute, qbecrit);
        }

    }

    protected void setSearchCriteriaOnMboSet(PlusAMasterPMSetRemote mboset)
            throws RemoteException, MXException {

        String activities = getDefaultedToNullString("fromtaskmnum");
        String wos = getDefaultedToNullString("totasknum");
        final StringBuilder where = new StringBuilder();

        // The task-number bounds are compared as strings, with single quotes doubled. For example,
        // "A1" and "B2" give " plusatasknum >= 'A1'  and  plusatasknum <= 'B2' ".
        if (activities != null) {

            where.append(" plusatasknum >= '" + activities.trim().replace("'", "''") + "' ");
        }

        if (wos != null) {

            if (where.length() != 0) {
                where.append(" and ");
            }
            where.append(" plusatasknum <= '" + wos.trim().replace("'", "''") + "' ");

        }

        final ArrayList<FrequencyCriteria> frequencyCriterias = getFrequencyCriterias();
        // Filters through an exists subquery tied to the outer masterpm row. The left outer join
        // keeps master PMs with no threshold/interval rows in the join, and the criteria then
        // decide whether they match.
        if (!frequencyCriterias.isEmpty()) {
            if (where.length() != 0) {
                where.append(" and ");
            }

            where.append("exists (select 1 from masterpm ma left outer join plusampmthreshint on ma.masterpmnum = plusampmthreshint.masterpmnum where masterpm.masterpmnum = ma.masterpmnum and (");
            addFrequencyCriteria(frequencyCriterias, where, 0);
            where.append(" ))");
        }
        // Replaces any earlier user where. When no range or criteria are set, the string is empty,
        // which leaves no user where from this search.
        mboset.setUserWhere(new SqlFormat(where.toString()).format());

        // Clears QBE left over from the previous search before adding the current values, so a
        // field the user blanked no longer filters.
        mboset.resetQbe();
        addQbeCriteriaIfNeeded(mboset, FIELD_DESCRIPTION);
        addQbeCriteriaIfNeeded(mboset, FIELD_PLUSAMPMTYPE);
        addQbeCriteriaIfNeeded(mboset, FIELD_PLUSATASKSOURCE);
        addQbeCriteriaIfNeeded(mboset, FIELD_PLUSAATACODE);
        addQbeCriteriaIfNeeded(mboset, FIELD_PLUSACRAFT);
        addQbeCriteriaIfNeeded(mboset, FIELD_PLUSAWORKSTATION);
        addQbeCriteriaIfNeeded(mboset, FIELD_PLUSAPHASE);
        addQbeCriteriaIfNeeded(mboset, FIELD_PLUSAOUTOFPHASE);

    }

    /**
     * Recursively joins each criterion's clause to the rest of the chain, using the operator held
     * by the earlier criterion. An "or" wraps everything after it in parentheses, so A(or),
     * B(and), C gives "(A) or ((B) and (C) )". A(and), B(or), C gives "(A) and (B) or ((C) )". Any
     * other non-null operator stops the chain, and later criteria are left out. An index outside
     * the list appends nothing.
     */
    protected void addFrequencyCriteria(final ArrayList<FrequencyCriteria> frequencyCriterias,
            final StringBuilder where, int index) {
        if (index > -1 && index < frequencyCriterias.size()) {
            // The post-increment makes index point at the next criterion for the checks and
            // recursive calls below.
            final FrequencyCriteria frequencyCriteria = frequencyCriterias.get(index++);
            where.append("(");
            where.append(frequencyCriteria.getWhereclause());
            where.append(")");
            if (index < frequencyCriterias.size()) {
                if (frequencyCriteria.isOr()) {
                    where.append(" or (");
                    addFrequencyCriteria(frequencyCriterias, where, index);
                    where.append(" )");
                }
                else if (frequencyCriteria.isAnd()) {
                    where.append(" and ");
                    addFrequencyCriteria(frequencyCriterias, where, index);
                }
            }
        }
    }

    /**
     * Builds up to three criteria in screen order and adds only those with at least one filter
     * value. A later row is read only when the row before it has an operator. It must then be
     * valid, or invalidAndOrTreshIntCriteria is thrown.
     */
    protected ArrayList<FrequencyCriteria> getFrequencyCriterias()
            throws RemoteException,
                MXException {
        final ArrayList<FrequencyCriteria> frequencyCriterias = new ArrayList<FrequencyCriteria>();
        FrequencyCriteria frequencyCriteria = new FrequencyCriteria(
                getDefaultedToNullString(FIELD_TYPE1),
                getDefaultedToNullString(FIELD_FREQTYPE1),
                getDefaultedToNullString(FIELD_FREQUNIT1),
                getDefaultedToNullLong(FIELD_FROMFREQ1),
                getDefaultedToNullLong(FIELD_TOFREQ1),
                getDefaultedToNullString(FIELD_SEARCHCRITERIA1));
        if (frequencyCriteria.isValid()) {
            frequencyCriterias.add(frequencyCriteria);
        }
        // The first row's operator decides whether row 2 is read, even when the first row was
        // itself left out as invalid.
        if (!frequencyCriteria.hasNoOperator()) {
            final FrequencyCriteria frequencyCriteria1 = new FrequencyCriteria(
                    getDefaultedToNullString(FIELD_TYPE2),
                    getDefaultedToNullString(FIELD_FREQTYPE2),
                    getDefaultedToNullString(FIELD_FREQUNIT2),
                    getDefaultedToNullLong(FIELD_FROMFREQ2),
                    getDefaultedToNullLong(FIELD_TOFREQ2),
                    getDefaultedToNullString(FIELD_SEARCHCRITERIA2));
            if (frequencyCriteria1.isValid()) {
                frequencyCriterias.add(frequencyCriteria1);
            }
            else {
                throw new MXApplicationException("plusaomp", "invalidAndOrTreshIntCriteria");
            }
            if (!frequencyCriteria1.hasNoOperator()) {
                final FrequencyCriteria frequencyCriteria2 = new FrequencyCriteria(
                        getDefaultedToNullString(FIELD_TYPE3),
                        getDefaultedToNullString(FIELD_FREQTYPE3),
                        getDefaultedToNullString(FIELD_FREQUNIT3),
                        getDefaultedToNullLong(FIELD_FROMFREQ3),
                        getDefaultedToNullLong(FIELD_TOFREQ3),
                        null);
                if (frequencyCriteria2.isValid()) {
                    frequencyCriterias.add(frequencyCriteria2);
                }
                else {
                    throw new MXApplicationException("plusaomp", "invalidAndOrTreshIntCriteria");
                }
            }
        }
        return frequencyCriterias;
    }

    public int execute() throws MXException, RemoteException {
        MboSetRemote mboset = clientSession
                .getControlInstance("omp_checkcontent").getDataBean().getMboSet();
        ControlInstance ci = clientSession.getControlInstance("selectMasterTaskCards_Table");
        MboRemote mbo = null;
        // count() gives the number of rows in the table bean, which is used both for the
        // confirmation text and to decide whether all rows are added.
        int nummasterpms = ci.getDataBean().count();

        // A negative message return is taken as no answer yet. If nothing is selected but rows
        // exist, the code throws a yes/no/cancel prompt showing the row count, and the event
        // returns here with the answer.
        if (clientSession.getCurrentEvent().getMessageReturn() < 0) {
            if (ci.getDataBean().getSelection().size() <= 0) {
                if (nummasterpms > 0) {

                    throw new MXApplicationYesNoCancelException("ConfirmListActionId", "jspmessages",
                            "ConfirmListAction", new String[]{Integer.toString(nummasterpms)});
                }
            }
        }
        else if (clientSession.getCurrentEvent().getMessageReturn() == MXApplicationYesNoCancelException.NO
                || clientSession.getCurrentEvent().getMessageReturn() == MXApplicationYesNoCancelException.CANCEL) {
            // NO or CANCEL ends the action without adding anything. YES falls through to the
            // branch that adds every row.
            return EVENT_HANDLED;
        }

        Iterator selectedMasterpmscriteriaItr = ci.getDataBean().getSelection().iterator();
        if (selectedMasterpmscriteriaItr.hasNext()) {
            while (selectedMasterpmscriteriaItr.hasNext()) {
                MboRemote masterpm = (MboRemote) selectedMasterpmscriteriaItr.next();
                // Each selected master PM gets a new record in the check-content set, added and
                // filled with NOACCESSCHECK. masterpmnum is taken from plusaorigmasterpmnum, not
                // from the row's own number.
                MboRemote plusaomplinkrmtnew = mboset.add(MboConstants.NOACCESSCHECK);
                plusaomplinkrmtnew.setValue("masterpmnum",
                        masterpm.getString("plusaorigmasterpmnum"), MboConstants.NOACCESSCHECK);
                plusaomplinkrmtnew.setValue("mpmrevisionnum", masterpm.getInt("plusarevisionnum"), MboConstants.NOACCESSCHECK);
            }
        }
        else {
            if (nummasterpms != 0) {
                MboSetRemote setallmasterpms = ci.getDataBean().getMboSet();
                // Walks the table's set by index until getMbo returns null, adding one record per
                // row. This branch runs only when nothing was selected and the table is not empty.
                for (int i = 0; (mbo = setallmasterpms.getMbo(i)) != null; ++i) {
                    MboRemote plusaomplinkrmtnew = mboset.add(MboConstants.NOACCESSCHECK);

                    plusaomplinkrmtnew.setValue("masterpmnum", mbo.getString("plusaorigmasterpmnum"), MboConstants.NOACCESSCHECK);
                    plusaomplinkrmtnew.setValue("mpmrevisionnum", mbo.getInt("plusarevisionnum"), MboConstants.NOACCESSCHECK);
                }
            }
        }

        return EVENT_HANDLED;
    }

    public int doSearch() throws MXException, RemoteException {
        PlusAMasterPMSetRemote mboset = getChildTableMboSet();
        if (mboset != null) {
            setSearchCriteriaOnMboSet(mboset);
            // The reset makes the table bean requery with the new where clause and QBE.
            getChildTableDataBean().reset();
        }
        return EVENT_HANDLED;
    }

    protected Long getDefaultedToNullLong(final String valueName) throws RemoteException,
                MXException {
        // A null attribute comes back as null, not 0, so an empty FROMFREQ or TOFREQ adds no
        // bound.
        if (getMbo().isNull(valueName)) {
            return null;
        }
        return getMbo().getLong(valueName);
    }

    protected String getDefaultedToNullString(final String valueName) throws RemoteException,
                MXException {
        // Blank or whitespace-only values come back as null. FrequencyCriteria and the range
        // checks rely on this to treat them as unset.
        return getDefaultedString(valueName, null);
    }

    protected String getDefaultedToOperator(final String stringvalue) throws RemoteException,
                MXException {
        final String value = getDefaultedString(stringvalue, null);
        if (value != null) {
            // Translates a non-blank value through the current record's translator into the
            // internal value of the operator domain. A blank value gives null.
            final Translator translator = ((Mbo) getMbo()).getTranslator();
            return translator.toInternalString(OPERATORS_DOMAINID, value);
        }
        return null;
    }

    protected String getDefaultedString(final String stringvalue, final String defaultvalue)
            throws RemoteException,
                MXException {
        final String value = getMbo().getString(stringvalue);
        if (value == null || value.trim().length() == 0) {
            return defaultvalue;
        }
        return value;
    }

    protected String getDefaultedQBEString(final String stringvalue, final String defaultvalue)
            throws RemoteException,
                MXException {
        // Reads this bean's QBE value, not the record's attribute value. Blank input returns
        // defaultvalue.
        final String value = getQbe(stringvalue);
        if (value == null || value.trim().length() == 0) {
            return defaultvalue;
        }
        return value;
    }

    /**
     * One threshold/interval filter row, with an optional operator that links it to the next row.
     */
    protected static class FrequencyCriteria {

        protected String type;

        protected Long from;

        protected Long to;

        protected String frequencyType;

        protected String frequencyUnit;

        protected String operator;

        public FrequencyCriteria(final String type, final String frequencyType,
                final String frequencyUnit,
                final Long from, final Long to, final String operator)
                        throws RemoteException,
                            MXException {
            super();
            this.from = from;
            this.to = to;
            this.type = type;
            this.frequencyType = frequencyType;
            this.frequencyUnit = frequencyUnit;
            // Uses the server data dictionary's translator, not a record's translator. isOr and
            // isAnd compare this internal value, not the text the user picked.
            this.operator = MXServer.getMXServer().getMaximoDD().getTranslator()
                    .toInternalString(OPERATORS_DOMAINID, operator);
        }

        public boolean isOr() {
            return OPERATOR_OR.equalsIgnoreCase(this.operator);
        }

        public boolean isAnd() {
            return OPERATOR_AND.equalsIgnoreCase(this.operator);
        }

        public boolean hasNoOperator() {
            return this.operator == null;
        }

        /**
         * ANDs together the non-null fields into conditions on plusampmthreshint. For example,
         * from 100 and to 200 give " plusampmthreshint.frequency >= 100 and
         * plusampmthreshint.frequency <= 200". If all five fields are null, the result is an empty
         * string.
         */
        public String getWhereclause() {
            final StringBuilder where = new StringBuilder();
            if (this.type != null) {
                where.append(" plusampmthreshint.threshinttype='" + this.type.replace("'", "''") + "'");
            }
            if (this.frequencyType != null) {
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append(" plusampmthreshint.freqtype='" + this.frequencyType.replace("'", "''") + "'");
            }
            if (this.frequencyUnit != null) {
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append(" plusampmthreshint.frequnit='"
                        + this.frequencyUnit.replace("'", "''") + "'");
            }
            if (this.from != null) {
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append(" plusampmthreshint.frequency >= " + this.from);
            }
            if (this.to != null) {
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append(" plusampmthreshint.frequency <= " + this.to);
            }
            return where.toString();
        }

        /**
         * True when any of the five filter fields is set, with blank strings counting as unset.
         * The operator alone does not make a row valid.
         */
        public boolean isValid() {
            return (this.type != null && this.type.trim().length() != 0) || (this.frequencyType != null &&
                    this.frequencyType.trim().length() != 0) ||
                    (this.frequencyUnit != null && this.frequencyUnit.trim().length() != 0) ||
                    this.from != null || this.to != null;
        }
    }
}
