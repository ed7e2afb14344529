package cn.sylatec.idxyer.provider.base;

/**
 * Where a uri of the provider points: its table and id column, the tables to read from, the
 * default order and the selection (the uri's id, if any, and the caller's).
 */
public class QueryInfo {
    public String table;
    public String idColumn;
    public String tables;
    public String orderBy;
    public String selection;
}
