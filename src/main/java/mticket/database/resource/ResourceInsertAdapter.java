package mticket.database.resource;

import T1.j_2;
import T1.r_2;

final class ResourceInsertAdapter extends j_2 {
    @Override
    protected final String c() {
        // INSERT OR REPLACE means a row with a conflicting key overwrites the existing row instead
        // of failing the batch.
        return "INSERT OR REPLACE INTO `resource` (`identifier`,`hash`,`mime_type`,`size`,`url`,`resource_hash`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    protected final void e(Y1.f_2 statement, Object value) {
        ResourceEntity entity = (ResourceEntity) value;
        statement.x(1, entity.getIdentifier());
        statement.x(2, entity.getHash());
        statement.x(3, entity.getMimeType());
        statement.X(4, entity.getSize());
        statement.x(5, entity.getUrl());
        statement.x(6, entity.getResourceHash());
    }

    public ResourceInsertAdapter(r_2 database) {
        super(database);
    }
}
