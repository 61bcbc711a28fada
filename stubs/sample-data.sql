-- Sample data for the stand-in database, loaded with -Dkd.data=stubs/sample-data.sql.
INSERT INTO bd_customer VALUES
    (101, 'C001', '华东商贸有限公司'),
    (102, 'C002', '北方机械有限公司'),
    (103, 'C003', '南海电子有限公司');

INSERT INTO bos_org VALUES
    (1, '1000', '集团总部', NULL),
    (2, '1001', '上海分公司', 1);

-- Bill 1 has two plan lines; bill 3 is not audited and bill 4 is below the default 10000.
INSERT INTO ar_finarbill VALUES
    (1, 'AR-0001', 'C', DATE '2026-09-30', 'bd_customer', 101, 'C001', '1001', '上海分公司', 1, 1, 'SO-0001',
        DATE '2026-10-31', 52000.00, 52000.00),
    (1, 'AR-0001', 'C', DATE '2026-09-30', 'bd_customer', 101, 'C001', '1001', '上海分公司', 1, 1, 'SO-0001',
        DATE '2026-11-30', 18000.00, 18000.00),
    (2, 'AR-0002', 'C', DATE '2026-11-15', 'bd_customer', 102, 'C002', '1001', '上海分公司', 2, 1, 'SO-0002',
        DATE '2026-12-01', 5000.00, 35500.00),
    (3, 'AR-0003', 'A', DATE '2026-11-20', 'bd_customer', 102, 'C002', '1001', '上海分公司', 1, 1, 'SO-0003',
        DATE '2026-12-10', 90000.00, 90000.00),
    (4, 'AR-0004', 'C', DATE '2026-10-01', 'bd_customer', 103, 'C003', '1001', '上海分公司', 1, 1, 'SO-0004',
        DATE '2026-11-01', 8000.00, 8000.00);

INSERT INTO ar_baddebtlossbill VALUES
    (11, 'BD-0001', 'C', 'bd_customer', 101, 'C001', 300.00),
    (12, 'BD-0002', 'C', 'bd_customer', 101, 'C001', 200.00),
    (13, 'BD-0003', 'C', 'bd_customer', 102, 'C002', 1500.00),
    (14, 'BD-0004', 'A', 'bd_customer', 102, 'C002', 700.00);

-- User 1 may query both entities; every other user is refused.
INSERT INTO perm_grant VALUES
    (1, 'ar', 'ar_finarbill', '47150e89000000ac'),
    (1, 'ar', 'ar_baddebtlossbill', '47150e89000000ac');
