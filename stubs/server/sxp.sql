-- Database of the server stand-in (webside/Webside.java): the tables that SXP's SQL names, with the columns it uses,
-- and the stand-in's own (Boerse: the current period NR and the crash flag; Getraenke: the drinks), with a few drinks.
DROP TABLE IF EXISTS Boerse, Getraenke, Preisverlauf, Customer, UserData, Bestellungen;
CREATE TABLE Boerse (NR INT NOT NULL, Crash INT NOT NULL);
CREATE TABLE Getraenke (id INT PRIMARY KEY, Name VARCHAR(50) NOT NULL, Preis DECIMAL(5, 2) NOT NULL, Prozent INT NOT NULL);
CREATE TABLE Preisverlauf (Getraenk VARCHAR(50) NOT NULL, Verlauf TEXT NOT NULL);
CREATE TABLE Customer (id INT PRIMARY KEY, Username VARCHAR(50) NOT NULL);
CREATE TABLE UserData (id INT PRIMARY KEY, AndroidName VARCHAR(64));
CREATE TABLE Bestellungen (KundenId VARCHAR(20) NOT NULL, Bestellung TEXT NOT NULL, Aktiv INT NOT NULL);

INSERT INTO Boerse VALUES (1, 0);
INSERT INTO Getraenke VALUES (1, 'Bier', 2.50, 5), (2, 'Cola', 1.80, -3), (3, 'Wasser', 1.00, 0);
INSERT INTO Preisverlauf VALUES ('Bier', '2,20 2,40 2,50'), ('Cola', '1,90 1,85 1,80'), ('Wasser', '1,00 1,00 1,00');
INSERT INTO Customer VALUES (7, 'Test');
INSERT INTO UserData VALUES (1, NULL);
