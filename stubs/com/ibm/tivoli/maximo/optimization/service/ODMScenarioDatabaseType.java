// Stand-in of the host's optimization service: the kinds of scenario database.
package com.ibm.tivoli.maximo.optimization.service;

public enum ODMScenarioDatabaseType
{
    Oracle, DB2, MSSQL
}
