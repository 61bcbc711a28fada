-- Stand-in of the host platform's database: the tables that the controller reads. ar_finarbill
-- holds one row per plan line; dotted field names are quoted column names.
CREATE TABLE ar_finarbill (
    id BIGINT,
    billno VARCHAR(64),
    billstatus VARCHAR(8),
    bizdate DATE,
    asstacttype VARCHAR(64),
    asstact BIGINT,
    "asstact.number" VARCHAR(64),
    "org.number" VARCHAR(64),
    "org.name" VARCHAR(255),
    currency BIGINT,
    basecurrency BIGINT,
    "planentity.plancorebillno" VARCHAR(64),
    "planentity.planduedate" DATE,
    "planentity.unplansettleamt" DECIMAL(23, 2),
    "planentity.unplansettlelocamt" DECIMAL(23, 2)
);

CREATE TABLE ar_baddebtlossbill (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(64),
    billstatus VARCHAR(8),
    asstacttype VARCHAR(64),
    asstact BIGINT,
    "asstact.number" VARCHAR(64),
    baddebtlocamt DECIMAL(23, 2)
);

CREATE TABLE bd_customer (
    id BIGINT PRIMARY KEY,
    number VARCHAR(64),
    name VARCHAR(255)
);

CREATE TABLE bos_org (
    id BIGINT PRIMARY KEY,
    number VARCHAR(64),
    name VARCHAR(255),
    parent BIGINT
);

-- One row per permission granted to a user.
CREATE TABLE perm_grant (
    userid BIGINT,
    appid VARCHAR(64),
    entity VARCHAR(64),
    permitem VARCHAR(64)
);
