-- The tables that the given SQL of the beans reads, in their plainest form, created in the
-- stand-in host's in-memory database at its first connection. Statements end with a semicolon.

-- skd/resources: the resource load calculators clear a project's labor hours.
CREATE TABLE SKDLABORHRS (SKDPROJECTID BIGINT);

-- miniapps resourceviews/data: the alternate availability of a project's crafts, items and crew types.
CREATE TABLE SKDOVERRIDEAVAIL (SKDOVERRIDEAVAILID BIGINT, PROJECTNAME VARCHAR(100), CALNUM VARCHAR(30), SHIFTNUM VARCHAR(30), ITEMNUM VARCHAR(30), CRAFT VARCHAR(30), AMCREWTYPE VARCHAR(30), STARTDATE DATE, ENDDATE DATE, QUANTITY DOUBLE);

-- configuration models (plusacm): access of build items, read by the access table's duplicate checks
create table plusacmaccess (plusacmaccessid bigint, cmaccess varchar(30), zone varchar(30), plusacmbuildid bigint);

-- plusa company: availability periods of slots, read by the maintenance location's overlap check
create table plusaslotavper (plusaslotavperid bigint, plusaslotid bigint, perioddate timestamp, periodenddate timestamp);
-- Fleet statistics (PlusAFleetAppBean): the fleet's assets, their installs, models and value lists.
-- The given SQL names a column VALUE, a keyword of the database otherwise.
SET NON_KEYWORDS VALUE;
-- Empty values sort after the others, as on the host's database.
SET DEFAULT_NULL_ORDERING HIGH;
CREATE TABLE plusasafleet (fleetid BIGINT, assetid BIGINT, siteid VARCHAR(8), removed TIMESTAMP, assetmodelid BIGINT);
CREATE TABLE plusasaonoff (assetid BIGINT, siteid VARCHAR(8), ontime TIMESTAMP, offtime TIMESTAMP, parentassetid BIGINT,
  plusasaonoffid BIGINT, lcn VARCHAR(30), alc VARCHAR(30), position VARCHAR(30), label VARCHAR(30), name VARCHAR(100),
  nonserialized INT, nontracked INT);
CREATE TABLE plusacmmodel (plusacmmodelid BIGINT, class VARCHAR(20));
-- synonymdomain also gives the asset move dialog its status list, by organization.
CREATE TABLE synonymdomain (synonymdomainid BIGINT, domainid VARCHAR(18), value VARCHAR(50), maxvalue VARCHAR(50), orgid VARCHAR(8));

-- oslc provider: the public saved queries of an application, copied into a resource's query definitions.
CREATE TABLE QUERY (QUERYID BIGINT, APP VARCHAR(30), CLAUSENAME VARCHAR(40), ISPUBLIC INTEGER);

-- items: the item export's query on the items
create table item (itemid bigint, itemnum varchar(30), description varchar(200), status varchar(20), itemtype varchar(20), itemsetid varchar(8));

-- plusa MPD upload: the content of an uploaded file, written by the upload dialog
create table plusampdfile (plusampdfileid bigint, filecontent blob);

-- miniapps jsoneditor: the editor's messages are those of the message group jsoneditor.
CREATE TABLE maxmessages (maxmessagesid BIGINT, msggroup VARCHAR(30));
-- map: a work order assigned from the map no longer shows among the unassigned work of its site.
CREATE TABLE unassignedworkview (unassignedworkviewid BIGINT, siteid VARCHAR(8), wonum VARCHAR(12));
-- skd beans: the modify assignment dialog shows the assignment of its id.
CREATE TABLE ASSIGNMENT (ASSIGNMENTID BIGINT);

-- plusa zones: the duplicate dialog asks whether a model already has a zone hierarchy
create table plusazone (plusazoneid bigint, zone varchar(30), model varchar(30), itemsetid varchar(8));

-- plusa asset: the asset hierarchy of the on/off history (above), the build
-- data interpreter's statuses and queue, imported files, meter readings and the database's clock.
CREATE TABLE plusaanbdistatus (plusaanbdistatusid BIGINT, assetid BIGINT, siteid VARCHAR(8), narrative VARCHAR(200),
  updatedtime TIMESTAMP, inactivetime TIMESTAMP, statusedtime TIMESTAMP, currentconfig INT, status VARCHAR(20), configid BIGINT);
CREATE TABLE plusaantran (plusaantranid BIGINT, assetid BIGINT, siteid VARCHAR(8), status VARCHAR(20));
CREATE TABLE plusaimpfile (plusaimpfileid BIGINT, filename VARCHAR(100), filecontent BLOB);
CREATE TABLE meterreading (meterreadingid BIGINT, assetid BIGINT, siteid VARCHAR(8), metername VARCHAR(30), readingdate TIMESTAMP, reading DOUBLE);
CREATE TABLE dummy_table (dummy VARCHAR(1));
INSERT INTO dummy_table VALUES ('X');

-- configuration models (plusacm): configurations, a tree through nhconfigid, read by the rule, configuration and perspective trees
create table plusacmconfig (plusacmconfigid bigint, nhconfigid bigint, modelid bigint, buildid bigint, variation varchar(50), description varchar(100), status varchar(20), comments varchar(100), abstract varchar(5), base varchar(5), type varchar(20));

-- configuration models (plusacm): build items (positions) of a model, their items and labels, read by the build position and cross item trees
create table plusacmbuild (plusacmbuildid bigint, builditemid bigint, position varchar(30), indicator varchar(10), modelid bigint, indenture int, lcn varchar(50));
create table plusacmbuilditem (plusacmbuilditemid bigint, name varchar(100), icon varchar(100));
create table plusacmlabel (plusacmlabelid bigint, builditemid bigint, defaultforpos varchar(30), label varchar(50), labelsystem varchar(30));

-- skd beans: the messages of an asynchronous job (the data manager's validation), in their order.
CREATE TABLE MAXASYNCJOBMSG (MAXASYNCJOBMSGID BIGINT, JOBNUM VARCHAR(30), SEQUENCE INTEGER);

-- plusa PM groups: the action trees look references up by id and by related record, and the
-- actions of master PMs and PMs by their primary PM
create table plusapmgroupref (plusapmgrouprefid bigint, relatedrectype varchar(10), relatedrecid bigint, plusapmactiontype varchar(30));
create table plusalfpmaction (plusalfpmactionid bigint, primarypmid bigint, actiontype varchar(30));
create table plusasapmaction (plusasapmactionid bigint, primarypmuid bigint, actiontype varchar(30));

-- skd tooltips: the stock tooltip templates, and the user's copies by organization and site.
CREATE TABLE SCHTOOLTIP (SCHTOOLTIPID BIGINT, NAME VARCHAR(50), TEMPLATE VARCHAR(4000));
CREATE TABLE SKDTEMPLATES (SKDTEMPLATESID BIGINT, TEMPLATENAME VARCHAR(50), ORGID VARCHAR(8), SITEID VARCHAR(8));

-- plusa events and log books (ticket, plusalogbk): the on/off history's types, the events' install
-- and removal actions (also by log problem), the asset hierarchy the synchronization walks down and
-- the assets' models, and the findings of the models.
ALTER TABLE plusasaonoff ADD COLUMN type VARCHAR(1);
CREATE TABLE plusasaaction (plusasaactionid BIGINT, ticketuid BIGINT, action VARCHAR(30), actiondate TIMESTAMP, assetid BIGINT,
  rootassetid BIGINT, actionuin VARCHAR(30), position VARCHAR(30), type VARCHAR(1), seq INT, plusaproblemticketuid BIGINT);
CREATE TABLE asset (assetid BIGINT, assetnum VARCHAR(30), siteid VARCHAR(8), plusamodelid BIGINT, plusaseriesid BIGINT, plusaconfigid BIGINT);
CREATE TABLE plusacmvl (plusacmvlid BIGINT, type VARCHAR(30), condition VARCHAR(30), value VARCHAR(100), modelid BIGINT, configid BIGINT,
  cabuilditemid BIGINT, zoneid BIGINT, seriesid BIGINT);

-- plusa work orders (workorder): hierarchies and work packages of work orders, read by the
-- package dialogs' given where clauses.
CREATE TABLE workorder (workorderid BIGINT, wonum VARCHAR(30), parent VARCHAR(30), siteid VARCHAR(8), status VARCHAR(20), plusareference VARCHAR(20), plusareferenceid VARCHAR(30), assetnum VARCHAR(30));

-- plusa fleets (orapiranha SAProc): a fleet's members are fetched by their fleet.
ALTER TABLE plusasafleet ADD COLUMN plusasafleetid BIGINT;

-- records and sets (stand-in core): the objects whose sets' where clauses, relationships and order the jobs rest on,
-- with the columns their given SQL names. The scheduler's activities of a project, work order hierarchies, saved
-- queries by owner and the apps' main objects.
CREATE TABLE skdactivity (skdactivityid BIGINT, skdprojectid BIGINT, objectname VARCHAR(30), objectid BIGINT);
CREATE TABLE woancestor (woancestorid BIGINT, wonum VARCHAR(30), ancestor VARCHAR(30), siteid VARCHAR(8));
ALTER TABLE workorder ADD COLUMN (istask INT, scheduledate TIMESTAMP);
ALTER TABLE query ADD COLUMN owner VARCHAR(30);
CREATE TABLE maxapps (maxappsid BIGINT, app VARCHAR(30), maintbname VARCHAR(30));
CREATE TABLE skdobject (skdobjectid BIGINT, objectname VARCHAR(30), skdobjectname VARCHAR(30));
-- Configuration models a user may see: those of no security restriction, or of a group the user is in.
ALTER TABLE plusacmmodel ADD COLUMN (model VARCHAR(30), secrestr INT DEFAULT 0 DEFAULT ON NULL);
CREATE TABLE plusamdlrestrict (plusamdlrestrictid BIGINT, model VARCHAR(30), groupname VARCHAR(30));
CREATE TABLE groupuser (groupuserid BIGINT, userid VARCHAR(30), groupname VARCHAR(30));
-- Assets, their hierarchy and the work orders on them.
ALTER TABLE asset ADD COLUMN (assetuid BIGINT, description VARCHAR(200), parent VARCHAR(30), status VARCHAR(20));
CREATE TABLE assetancestor (assetancestorid BIGINT, assetnum VARCHAR(30), ancestor VARCHAR(30), siteid VARCHAR(8));
ALTER TABLE workorder ADD COLUMN (skdprojectid BIGINT, plusacmmelid BIGINT);
CREATE TABLE skddatavalresult (skddatavalresultid BIGINT, objectid BIGINT, valmsg VARCHAR(30));
ALTER TABLE plusacmbuild ADD COLUMN name VARCHAR(100);
-- PMs and master PMs: revisions, operators and PIP groups.
CREATE TABLE pm (pmid BIGINT, pmuid BIGINT, pmnum VARCHAR(30), siteid VARCHAR(8), assetnum VARCHAR(30), plusaoperator VARCHAR(30),
  plusapipgroup VARCHAR(30), plusaompnum VARCHAR(30), plusaoutofphase INT);
CREATE TABLE masterpm (masterpmid BIGINT, masterpmnum VARCHAR(30), plusaorigmasterpmnum VARCHAR(30), plusarevisionnum INT, plusastatus VARCHAR(20),
  plusatasknum VARCHAR(30));
CREATE TABLE plusampmthreshint (plusampmthreshintid BIGINT, masterpmnum VARCHAR(30), threshinttype VARCHAR(30), frequency DOUBLE, frequnit VARCHAR(20));
-- Flights of log books, scheduled inspections and events of assets, asset meters and measure points, fleet usage loads,
-- events and the attribute restrictions of their assets, attribute titles, scheduler projects and their assets, labor,
-- sessions and the inspection forms' uses. Names kept in upper case (VARCHAR_IGNORECASE) match the names bound in any case.
CREATE TABLE plusafltdata (plusafltdataid BIGINT, flbnum VARCHAR(30), siteid VARCHAR(8), flightnum VARCHAR(30), dateflt TIMESTAMP, status VARCHAR(20));
CREATE TABLE plusalfevent (plusalfeventid BIGINT, assetid BIGINT, siteid VARCHAR(8), pmuid BIGINT, activedate TIMESTAMP, inactivedate TIMESTAMP,
  calcduedate TIMESTAMP, frequnit VARCHAR(20), p_left DOUBLE);
CREATE TABLE assetmeter (assetmeterid BIGINT, assetnum VARCHAR(30), siteid VARCHAR(8), metername VARCHAR(30));
CREATE TABLE measurepoint (measurepointid BIGINT, pointnum VARCHAR(30), targetsiteid VARCHAR(8), targetorgid VARCHAR(8));
CREATE TABLE plusasafleetul (plusasafleetulid BIGINT);
CREATE TABLE plusaevent (plusaeventid BIGINT, ticketid VARCHAR(30), plusaassetid BIGINT);
CREATE TABLE plusacmattrchange (plusacmattrchangeid BIGINT, assetid BIGINT, attrid BIGINT, attrvid BIGINT);
CREATE TABLE plusaattrestriction (plusaattrestrictionid BIGINT, groupname VARCHAR(30), plusacmattrid BIGINT, plusacmattrvid BIGINT);
CREATE TABLE plusacmattr (plusacmattrid BIGINT, secrestr INT DEFAULT 0 DEFAULT ON NULL);
CREATE TABLE maxattribute (maxattributeid BIGINT, objectname VARCHAR_IGNORECASE(30), attributename VARCHAR_IGNORECASE(30), title VARCHAR(80));
ALTER TABLE workorder ADD COLUMN (historyflag INT DEFAULT 0 DEFAULT ON NULL, woclass VARCHAR(16));
CREATE TABLE skdprojectassts (skdprojectasstsid BIGINT, name VARCHAR(30), objectname VARCHAR(30), queryname VARCHAR(30));
CREATE TABLE skdproject (skdprojectid BIGINT, name VARCHAR(30), scenarioname VARCHAR(30), usewith VARCHAR(20), createby VARCHAR(30),
  ispublic INT DEFAULT 0 DEFAULT ON NULL, dfltscenario INT DEFAULT 0 DEFAULT ON NULL);
CREATE TABLE labor (laborid BIGINT, laborcode VARCHAR(30), orgid VARCHAR(8));
CREATE TABLE maxsession (maxsessionid BIGINT, userid VARCHAR(30), tenantid INT DEFAULT 0 DEFAULT ON NULL);
CREATE TABLE inspformusewith (inspformusewithid BIGINT, inspformnum VARCHAR(30), siteid VARCHAR(8), orgid VARCHAR(8), objectname VARCHAR(30),
  objectid VARCHAR(30));
ALTER TABLE skdproject ADD COLUMN (changedate TIMESTAMP, shareproject INT DEFAULT 0 DEFAULT ON NULL, pctaskcomp INT, pcphys INT, pcacthrs INT);
ALTER TABLE labor ADD COLUMN craft VARCHAR(30);
ALTER TABLE plusalfevent ADD COLUMN workorderid BIGINT;
-- The asset perspective tree: the system builds of a model's configurations, and the top asset of each on/off record.
CREATE TABLE plusacmsysbuild (plusacmsysbuildid BIGINT, modelid BIGINT, configid BIGINT, buildid BIGINT, indenture INT, lcn VARCHAR(50));
ALTER TABLE plusasaonoff ADD COLUMN curtopasset BIGINT;
-- The alternative configurations tree: the operator maintenance programs of the assets, and the configuration rules
-- (apples) that the top asset's catalogue takes.
CREATE TABLE plusacmapple (plusacmappleid BIGINT, appletype VARCHAR(10), rx1 BIGINT, ry2 BIGINT);
CREATE TABLE plusaompasset (plusaompassetid BIGINT, assetnum VARCHAR(30), siteid VARCHAR(8), ompnum VARCHAR(30), revisionnum INT);
-- The work order a projected event was taken into (its PM), and the person of a labor record, read by the work
-- package's add tasks and the resource views' availability.
ALTER TABLE workorder ADD COLUMN pmnum VARCHAR(30);
ALTER TABLE labor ADD COLUMN personid VARCHAR(30);
