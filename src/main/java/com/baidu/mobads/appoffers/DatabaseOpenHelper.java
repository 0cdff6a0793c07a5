package com.baidu.mobads.appoffers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

abstract class DatabaseOpenHelper {
    private final File file;
    private final String name;
    private final CursorFactory factory;
    private final int version;
    private SQLiteDatabase database = null;
    private boolean initializing = false;
    
    /**
     * Create a helper object to create, open, and/or manage a database.
     * @param file path of the database file
     * @param factory cursor factory, or null for the default
     * @param version database version, must be >= 1
     */
    public DatabaseOpenHelper(String file, CursorFactory factory, int version) {
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        this.file = new File(file);
        this.name = this.file.getName();
        this.factory = factory;
        this.version = version;
    }
    
    /**
     * Create and/or open a database that will be used for reading and writing. Once opened 
     * successfully, the database is cached, so you can call this method every time you need to 
     * write to the database.
     * 
     * Errors such as bad permissions or a full disk may cause this method to fail, but future 
     * attempts may succeed if the problem is fixed. 
     * @return the writable database
     */
    public synchronized SQLiteDatabase getWritableDatabase(){
        if (this.database != null && this.database.isOpen() && !this.database.isReadOnly()) {
            return this.database;
        }
        if (this.initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            this.initializing = true;
            if (this.name == null) {
                db = SQLiteDatabase.create(null);
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(name).getPath(), this.factory);    
            }
            int version = db.getVersion();
            if (version != this.version) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        this.onCreate(db);
                    } else {
                        this.onUpgrade(db, version, this.version);
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            this.onOpen(db);
            success = true;
            return db;
        } finally {
            this.initializing = false;
            if (success) {
                if (this.database != null) {
                    try {
                        this.database.close();
                    } catch (Exception e) {
                        
                    }
                }
                this.database = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
    
    /**
     * Called when the database is created for the first time. This is where the creation of 
     * tables and the initial population of the tables should happen. 
     * @param db The database. 
     */
    public void onCreate(SQLiteDatabase db) {}
    
    /**
     * Called when the database needs to be upgraded. The implementation should use this method 
     * to drop tables, add tables, or do anything else it needs to upgrade to the new schema 
     * version. If you add new columns you can use ALTER TABLE to insert them with a value for
     * existing rows. 
     * 
     * This method executes within a transaction. If an exception is thrown, all changes will 
     * automatically be rolled back. 
     * @param db The database.
     * @param oldVersion the version stored in the database
     * @param newVersion the version requested by this helper
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    
    /**
     * Called when the database has been opened. The implementation should check isReadOnly() 
     * before updating the database. 
     * @param db The database.
     */
    public abstract void onOpen(SQLiteDatabase db);
    
    /**
     * Gets the database file
     * @param name database name
     * @return the database file
     */
    public File getDatabaseFile(String name) {
        return this.file;
    }
}
