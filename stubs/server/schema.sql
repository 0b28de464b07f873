-- Schema of the shop server stand-in (stubs/server/ShopServer.java): the tables the shop's web
-- pages work on, in H2 (in memory). The product column names are the ones the app's SQL filter
-- fragments use (CategoryId, SubCategoryId, BrandId, Size, Camera, Capacity, Sp, ViewonApp, Name).
CREATE TABLE Category (Id INT PRIMARY KEY, Name VARCHAR(60) NOT NULL);
CREATE TABLE SubCategory (Id INT PRIMARY KEY, Name VARCHAR(60) NOT NULL);
-- Filter attributes, numbered per kind: Brand, Size, Camera, Capacity, Color
CREATE TABLE Attr (Kind VARCHAR(10) NOT NULL, Id INT NOT NULL, Name VARCHAR(60) NOT NULL, PRIMARY KEY (Kind, Id));
-- Name ignores case so the search fragment " And Name like '%x%' " finds any spelling
CREATE TABLE Product (
  Id INT PRIMARY KEY, Name VARCHAR_IGNORECASE(100) NOT NULL, Code VARCHAR(30) NOT NULL, Image VARCHAR(60) NOT NULL,
  CategoryId INT NOT NULL REFERENCES Category(Id), SubCategoryId INT REFERENCES SubCategory(Id),
  BrandId INT, Size INT, Camera INT, Capacity INT, Color INT,
  MRP INT NOT NULL, Sp INT NOT NULL, Stock INT NOT NULL, Soldout INT DEFAULT 0 NOT NULL,
  ViewonApp INT DEFAULT 0 NOT NULL, Spec VARCHAR(500));
CREATE TABLE ProductImage (Id INT AUTO_INCREMENT PRIMARY KEY, ProductId INT NOT NULL REFERENCES Product(Id), Image VARCHAR(60) NOT NULL);
CREATE TABLE Review (Id INT AUTO_INCREMENT PRIMARY KEY, ProductId INT NOT NULL REFERENCES Product(Id),
  Name VARCHAR(100), Title VARCHAR(200), Review VARCHAR(2000), Rating INT NOT NULL);
-- A product row as the app reads it: discount, reviewer count and average rating worked out
CREATE VIEW ProductView AS SELECT p.*, p.MRP - p.Sp AS Discount,
  (SELECT COUNT(*) FROM Review r WHERE r.ProductId = p.Id) AS Ratter,
  (SELECT COALESCE(AVG(CAST(r.Rating AS DOUBLE)), 0) FROM Review r WHERE r.ProductId = p.Id) AS Ratting
  FROM Product p;
CREATE TABLE Banner (Id INT PRIMARY KEY, Image VARCHAR(60) NOT NULL, CategoryId INT DEFAULT 0 NOT NULL);
CREATE TABLE Country (Id INT PRIMARY KEY, Name VARCHAR(60) NOT NULL);
CREATE TABLE State (Id INT PRIMARY KEY, CountryId INT NOT NULL REFERENCES Country(Id), Name VARCHAR(60) NOT NULL);
CREATE TABLE City (Id INT PRIMARY KEY, StateId INT NOT NULL REFERENCES State(Id), Name VARCHAR(60) NOT NULL);
CREATE TABLE Customer (
  Id INT AUTO_INCREMENT PRIMARY KEY, Name VARCHAR(100) NOT NULL, Mobile VARCHAR(20) NOT NULL UNIQUE,
  Email VARCHAR(100) NOT NULL UNIQUE, Password VARCHAR(60), Address VARCHAR(300),
  CityId INT REFERENCES City(Id), StateId INT REFERENCES State(Id), CountryId INT REFERENCES Country(Id),
  Pinno VARCHAR(10), SponsorId INT, Otp VARCHAR(6), MobId VARCHAR(300));
-- Each customer's three referral codes; UsedBy is the customer who signed up with it
CREATE TABLE ReferCode (Code VARCHAR(20) PRIMARY KEY, CustomerId INT NOT NULL REFERENCES Customer(Id),
  Slot INT NOT NULL, UsedBy INT REFERENCES Customer(Id));
CREATE TABLE WalletTxn (Id INT AUTO_INCREMENT PRIMARY KEY, CustomerId INT NOT NULL REFERENCES Customer(Id),
  OrderId INT DEFAULT 0 NOT NULL, Cr INT DEFAULT 0 NOT NULL, Dr INT DEFAULT 0 NOT NULL, Description VARCHAR(200),
  Created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE Cart (CustomerId INT NOT NULL REFERENCES Customer(Id), ProductId INT NOT NULL REFERENCES Product(Id),
  Quantity INT NOT NULL, PRIMARY KEY (CustomerId, ProductId));
CREATE TABLE Favourite (CustomerId INT NOT NULL REFERENCES Customer(Id), ProductId INT NOT NULL REFERENCES Product(Id),
  PRIMARY KEY (CustomerId, ProductId));
CREATE TABLE Orders (
  Id INT AUTO_INCREMENT PRIMARY KEY, CustomerId INT NOT NULL REFERENCES Customer(Id), BillNo VARCHAR(20),
  Created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, Status VARCHAR(20) DEFAULT 'Pending' NOT NULL,
  Quantity INT NOT NULL, Amount INT NOT NULL, NetAmount INT NOT NULL);
CREATE TABLE OrderLine (Id INT AUTO_INCREMENT PRIMARY KEY, OrderId INT NOT NULL REFERENCES Orders(Id),
  ProductId INT NOT NULL REFERENCES Product(Id), Price INT NOT NULL, Quantity INT NOT NULL,
  Amount INT NOT NULL, NetAmount INT NOT NULL);
-- PaymentBy: 0 wallet, 1 cash
CREATE TABLE OrderPayment (Id INT AUTO_INCREMENT PRIMARY KEY, OrderId INT NOT NULL REFERENCES Orders(Id),
  PaymentBy INT NOT NULL, Price INT NOT NULL);
CREATE TABLE Feedback (Id INT AUTO_INCREMENT PRIMARY KEY, Query VARCHAR(2000) NOT NULL);
CREATE TABLE Shop (Name VARCHAR(100), Email VARCHAR(100), Mobile VARCHAR(20), Address VARCHAR(300));
