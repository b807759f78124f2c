package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;

/**
 * The (first) artist of a content item (nested "creator" object), stored in table CREATOR and
 * joined by the feed DAOs through their CREATR_ID column.
 */
public class Creator {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("accountType")
    private String accountType;

    @Expose
    @SerializedName("classAttended")
    private String classAttended;

    /**
     * Key of the ORG row (the nested org's id), filled by callers before storing; not part of the
     * JSON.
     */
    private String orgId;

    /**
     * Nested "org" object from JSON; in the database it is a row of its own table, linked by orgId.
     */
    @Expose
    @SerializedName("org")
    private Org org;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CreatorDao myDao;

    private transient String org__resolvedKey;

    public Creator() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getClassAttended() {
        return this.classAttended;
    }

    public void setClassAttended(String classAttended) {
        this.classAttended = classAttended;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * To-one relationship. The Org set from JSON or by a deep load is returned as is. When none is
     * set but orgId is, and this entity is attached to a session, the Org row is loaded once by
     * that key (null if there is no such row). Detached entities never throw here.
     */
    public Org getOrg() {
        String __key = this.orgId;
        if (org == null && __key != null && daoSession != null
                && !__key.equals(org__resolvedKey)) {
            Org orgNew = daoSession.getOrgDao().load(__key);
            synchronized (this) {
                org = orgNew;
                org__resolvedKey = __key;
            }
        }
        return org;
    }

    /**
     * Also copies the id of a non-null org into orgId. Passing null clears the object but leaves
     * orgId as it was.
     */
    public void setOrg(Org org) {
        synchronized (this) {
            this.org = org;
            if (org != null) {
                orgId = org.getId();
                org__resolvedKey = orgId;
            }
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCreatorDao() : null;
    }

}
