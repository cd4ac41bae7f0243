-- The HomeStation MySQL server's schema (MariaDB or MySQL), as mysqlconn reads it.
-- Load: mysql homestation < src/main/resources/homestation-server.sql

-- One row per station device: its last report.
CREATE TABLE IF NOT EXISTS stations (
    serial         VARCHAR(32)  NOT NULL PRIMARY KEY,
    level          INT          NOT NULL DEFAULT 0,      -- water level in %, 0..100
    updated        DATETIME     NULL,                   -- time of the last report
    tank_size      VARCHAR(16)  NULL,                   -- litres
    water_distance VARCHAR(16)  NULL,                   -- cm from the sensor to the water
    firmware       VARCHAR(16)  NULL,
    owner          VARCHAR(128) NULL,
    coordinates    VARCHAR(64)  NULL,                   -- "latitude,longitude"
    message_note   VARCHAR(512) NULL                    -- "SEQ$title$title (ar)$message$message (ar)"
) DEFAULT CHARSET = utf8mb4;

-- Every report a station sends.
CREATE TABLE IF NOT EXISTS readings (
    id             INT          NOT NULL AUTO_INCREMENT PRIMARY KEY,
    serial         VARCHAR(32)  NOT NULL,
    level          INT          NOT NULL,
    water_distance INT          NULL,
    read_at        DATETIME     NOT NULL,
    INDEX readings_serial_time (serial, read_at)
) DEFAULT CHARSET = utf8mb4;

-- The store's stock.
CREATE TABLE IF NOT EXISTS stock (
    item_id        VARCHAR(16)  NOT NULL PRIMARY KEY,
    quantity       INT          NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

-- Signed-in app users.
CREATE TABLE IF NOT EXISTS users (
    email          VARCHAR(128) NOT NULL PRIMARY KEY,
    name           VARCHAR(128) NULL,
    created        TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

-- Server-wide switches: ShowAds = '1' shows ads in the free app.
CREATE TABLE IF NOT EXISTS settings (
    name           VARCHAR(64)  NOT NULL PRIMARY KEY,
    value          VARCHAR(255) NULL
) DEFAULT CHARSET = utf8mb4;

INSERT IGNORE INTO stock (item_id, quantity) VALUES ('S1000', 10), ('S500', 4);
INSERT IGNORE INTO settings (name, value) VALUES ('ShowAds', '1');

-- The demo stations that the app's "add demo devices" button adds.
INSERT IGNORE INTO stations (serial, level, updated, tank_size, water_distance, firmware, owner, coordinates, message_note) VALUES
    ('WL2017011011', 80, NOW(), '2000', '30', '2.1', 'demo', '31.9539,35.9106', '1$Welcome$مرحبا$Pull the list down to refresh.$اسحب القائمة للتحديث'),
    ('WL2017021312', 40, NOW(), '1000', '75', '2.1', 'demo', '32.5556,35.85', NULL),
    ('20HS18072901', 10, NOW(), '1500', '120', '2.0', 'demo', NULL, NULL),
    ('20HS18102901', 100, NOW(), '1000', '10', '2.0', 'demo', '29.5321,35.0063', NULL);
