-- Seed data of the shop server stand-in (stubs/server/ShopServer.java). Made-up catalogue,
-- locations, customers, orders and wallet entries so every screen of the app has data.
INSERT INTO Category VALUES (4, 'Mobiles'), (2, 'Watches'), (5, 'Accessories');
INSERT INTO SubCategory VALUES (1, 'Smartphones'), (2, 'Feature Phones'), (3, 'Smart Watches'),
  (4, 'Analog Watches'), (5, 'Chargers'), (6, 'Headphones'), (7, 'Cases');
INSERT INTO Attr VALUES ('Brand', 1, 'Orion'), ('Brand', 2, 'Kestrel'), ('Brand', 3, 'Tundra'), ('Brand', 4, 'Vega'),
  ('Brand', 5, 'Pulse'), ('Brand', 6, 'Chrono'), ('Brand', 7, 'Tempo'), ('Brand', 8, 'Echo'), ('Brand', 9, 'Volt'),
  ('Size', 1, '4 inch'), ('Size', 2, '5 inch'), ('Size', 3, '5.5 inch'), ('Size', 4, '6 inch'), ('Size', 5, '40 mm'), ('Size', 6, '44 mm'),
  ('Camera', 1, '5 MP'), ('Camera', 2, '8 MP'), ('Camera', 3, '13 MP'), ('Camera', 4, '16 MP'),
  ('Capacity', 1, '8 GB'), ('Capacity', 2, '16 GB'), ('Capacity', 3, '32 GB'), ('Capacity', 4, '64 GB'),
  ('Color', 1, 'Black'), ('Color', 2, 'White'), ('Color', 3, 'Gold'), ('Color', 4, 'Blue');
-- Id, Name, Code, Image, CategoryId, SubCategoryId, BrandId, Size, Camera, Capacity, Color, MRP, Sp, Stock, Soldout, ViewonApp, Spec
-- ViewonApp: 1 hot deal, 2 popular/best deal, 3 new arrival, 4 home "others", 0 category "others"
INSERT INTO Product VALUES
 (1, 'Orion X5', 'MOB-001', 'mob1.png', 4, 1, 1, 2, 3, 3, 1, 15999, 12999, 25, 0, 1, '5 inch HD display; 13 MP camera; 32 GB storage; 3000 mAh battery'),
 (2, 'Orion X7 Plus', 'MOB-002', 'mob2.png', 4, 1, 1, 3, 4, 4, 3, 24999, 21499, 12, 0, 1, '5.5 inch full HD display; 16 MP camera; 64 GB storage; 3500 mAh battery'),
 (3, 'Kestrel K2', 'MOB-003', 'mob3.png', 4, 1, 2, 2, 2, 2, 2, 8999, 7499, 40, 0, 1, '5 inch display; 8 MP camera; 16 GB storage; dual SIM'),
 (4, 'Tundra T10', 'MOB-004', 'mob4.png', 4, 1, 3, 4, 4, 4, 1, 34999, 31999, 8, 0, 1, '6 inch display; 16 MP camera; 64 GB storage; 4000 mAh battery'),
 (5, 'Vega V3', 'MOB-005', 'mob5.png', 4, 1, 4, 2, 3, 2, 4, 11999, 9999, 30, 0, 2, '5 inch display; 13 MP camera; 16 GB storage'),
 (6, 'Pulse P1 Lite', 'MOB-006', 'mob6.png', 4, 1, 5, 1, 1, 1, 1, 5999, 4999, 50, 0, 2, '4 inch display; 5 MP camera; 8 GB storage'),
 (7, 'Orion X9 Pro', 'MOB-007', 'mob7.png', 4, 1, 1, 4, 4, 4, 1, 59999, 54999, 5, 1, 2, '6 inch AMOLED display; 16 MP camera; 64 GB storage'),
 (8, 'Kestrel K4', 'MOB-008', 'mob8.png', 4, 1, 2, 3, 3, 3, 2, 16999, 14999, 18, 0, 2, '5.5 inch display; 13 MP camera; 32 GB storage'),
 (9, 'Tundra T12 Max', 'MOB-009', 'mob9.png', 4, 1, 3, 4, 4, 4, 3, 44999, 41999, 6, 0, 3, '6 inch display; 16 MP camera; 64 GB storage; fast charging'),
 (10, 'Vega V5', 'MOB-010', 'mob10.png', 4, 1, 4, 3, 3, 3, 4, 19999, 17999, 0, 0, 3, '5.5 inch display; 13 MP camera; 32 GB storage'),
 (11, 'Pulse P3', 'MOB-011', 'mob11.png', 4, 1, 5, 2, 2, 2, 1, 9999, 8499, 22, 0, 3, '5 inch display; 8 MP camera; 16 GB storage'),
 (12, 'Orion X3', 'MOB-012', 'mob12.png', 4, 1, 1, 2, 2, 2, 2, 10999, 9499, 35, 0, 3, '5 inch display; 8 MP camera; 16 GB storage'),
 (13, 'Kestrel K6 Ultra', 'MOB-013', 'mob13.png', 4, 1, 2, 4, 4, 4, 3, 69999, 64999, 4, 0, 4, '6 inch display; 16 MP camera; 64 GB storage; water resistant'),
 (14, 'Tundra T8', 'MOB-014', 'mob14.png', 4, 1, 3, 3, 3, 3, 1, 22999, 19999, 14, 0, 4, '5.5 inch display; 13 MP camera; 32 GB storage'),
 (15, 'Vega V7 Edge', 'MOB-015', 'mob15.png', 4, 1, 4, 4, 4, 4, 2, 89999, 84999, 3, 0, 4, '6 inch curved display; 16 MP camera; 64 GB storage'),
 (16, 'Pulse F100', 'MOB-016', 'mob16.png', 4, 2, 5, 1, NULL, NULL, 1, 1499, 1199, 60, 0, 0, 'Feature phone; 1.8 inch display; FM radio'),
 (17, 'Kestrel F20', 'MOB-017', 'mob17.png', 4, 2, 2, 1, NULL, NULL, 1, 1999, 1699, 45, 0, 0, 'Feature phone; dual SIM; torch'),
 (18, 'Orion F5 Dual', 'MOB-018', 'mob18.png', 4, 2, 1, 1, 1, NULL, 2, 2499, 2199, 38, 0, 0, 'Feature phone; 5 MP camera; dual SIM'),
 (19, 'Tundra T6', 'MOB-019', 'mob19.png', 4, 1, 3, 2, 2, 1, 1, 7999, 6999, 20, 0, 0, '5 inch display; 8 MP camera; 8 GB storage'),
 (20, 'Vega V1 Mini', 'MOB-020', 'mob20.png', 4, 1, 4, 1, 1, 1, 2, 4999, 4299, 27, 0, 0, '4 inch display; 5 MP camera; 8 GB storage'),
 (21, 'Chrono Smart S1', 'WAT-001', 'wat1.png', 2, 3, 6, 5, NULL, NULL, 1, 6999, 5999, 15, 0, 1, 'Smart watch; heart rate; 7 day battery'),
 (22, 'Chrono Smart S2 Pro', 'WAT-002', 'wat2.png', 2, 3, 6, 6, NULL, NULL, 1, 12999, 11499, 3, 1, 2, 'Smart watch; GPS; AMOLED display'),
 (23, 'Tempo Classic Steel', 'WAT-003', 'wat3.png', 2, 4, 7, 6, NULL, NULL, 3, 4999, 3999, 20, 0, 3, 'Analog; stainless steel strap'),
 (24, 'Tempo Leather Brown', 'WAT-004', 'wat4.png', 2, 4, 7, 5, NULL, NULL, 1, 2999, 2499, 25, 0, 0, 'Analog; leather strap'),
 (25, 'Chrono Fit Band', 'WAT-005', 'wat5.png', 2, 3, 6, 5, NULL, NULL, 1, 2499, 1999, 40, 0, 4, 'Fitness band; step counter'),
 (26, 'Tempo Gold Edition', 'WAT-006', 'wat6.png', 2, 4, 7, 6, NULL, NULL, 3, 9999, 8999, 6, 0, 0, 'Analog; gold plated case'),
 (27, 'Volt Fast Charger 18W', 'ACC-001', 'acc1.png', 5, 5, 9, NULL, NULL, NULL, 2, 999, 799, 100, 0, 1, 'Wall charger; 18 W; USB-C'),
 (28, 'Echo Wireless Earbuds', 'ACC-002', 'acc2.png', 5, 6, 8, NULL, NULL, NULL, 1, 3999, 2999, 35, 0, 2, 'Bluetooth earbuds; 20 h playback'),
 (29, 'Echo Studio Headphones', 'ACC-003', 'acc3.png', 5, 6, 8, NULL, NULL, NULL, 1, 6999, 5499, 0, 0, 3, 'Over-ear headphones; noise cancelling'),
 (30, 'Volt Power Bank 10000', 'ACC-004', 'acc4.png', 5, 5, 9, NULL, NULL, NULL, 1, 1999, 1499, 60, 0, 0, 'Power bank; 10000 mAh'),
 (31, 'Volt Car Charger', 'ACC-005', 'acc5.png', 5, 5, 9, NULL, NULL, NULL, 1, 699, 549, 80, 0, 4, 'Car charger; two USB ports'),
 (32, 'Echo Rugged Case', 'ACC-006', 'acc6.png', 5, 7, 8, NULL, NULL, NULL, 1, 499, 399, 150, 0, 0, 'Shock proof case'),
 (33, 'Volt Flip Cover', 'ACC-007', 'acc7.png', 5, 7, 9, NULL, NULL, NULL, 4, 599, 449, 120, 0, 1, 'Flip cover with card slot');
-- Gallery: the main picture of every product first, then extra views of a few
INSERT INTO ProductImage (ProductId, Image) SELECT Id, Image FROM Product ORDER BY Id;
INSERT INTO ProductImage (ProductId, Image) VALUES (1, 'mob1_back.png'), (1, 'mob1_side.png'), (2, 'mob2_back.png'),
  (7, 'mob7_back.png'), (21, 'wat1_side.png'), (28, 'acc2_case.png');
INSERT INTO Review (ProductId, Name, Title, Review, Rating) VALUES
  (1, 'Ravi Kumar', 'Great value', 'Fast and smooth.', 5), (1, 'Priya Sharma', 'Good', 'Battery lasts a day.', 4),
  (1, 'Amit Verma', 'Nice camera', 'Photos are sharp.', 4), (2, 'Priya Sharma', 'Excellent', 'Big bright screen.', 5),
  (9, 'Ravi Kumar', 'OK', 'A bit heavy.', 3), (9, 'Amit Verma', 'Powerful', 'Charges quickly.', 4),
  (21, 'Priya Sharma', 'Handy', 'Tracks my runs.', 4);
-- CategoryId 0: home page banners
INSERT INTO Banner VALUES (1, 'home1.png', 0), (2, 'home2.png', 0), (3, 'home3.png', 0), (4, 'mobiles1.png', 4),
  (5, 'mobiles2.png', 4), (6, 'watches1.png', 2), (7, 'accessories1.png', 5);
INSERT INTO Country VALUES (1, 'India'), (2, 'Nepal');
INSERT INTO State VALUES (1, 1, 'Maharashtra'), (2, 1, 'Karnataka'), (3, 1, 'Delhi'), (4, 2, 'Bagmati');
INSERT INTO City VALUES (1, 1, 'Mumbai'), (2, 1, 'Pune'), (3, 2, 'Bengaluru'), (4, 2, 'Mysuru'), (5, 3, 'New Delhi'),
  (6, 4, 'Kathmandu'), (7, 4, 'Lalitpur');
-- Customers get Id 1, 2, 3 in this order
INSERT INTO Customer (Name, Mobile, Email, Password, Address, CityId, StateId, CountryId, Pinno, SponsorId) VALUES
  ('Ravi Kumar', '9876543210', 'ravi@example.com', 'ravi123', '12 MG Road', 1, 1, 1, '400001', NULL),
  ('Priya Sharma', '9123456780', 'priya@example.com', 'priya123', '45 Brigade Road', 3, 2, 1, '560001', NULL),
  ('Amit Verma', '9988776655', 'amit@example.com', 'amit123', '7 Connaught Place', 5, 3, 1, '110001', 1);
INSERT INTO ReferCode VALUES ('REF00011', 1, 1, 3), ('REF00012', 1, 2, NULL), ('REF00013', 1, 3, NULL),
  ('REF00021', 2, 1, NULL), ('REF00022', 2, 2, NULL), ('REF00023', 2, 3, NULL),
  ('REF00031', 3, 1, NULL), ('REF00032', 3, 2, NULL), ('REF00033', 3, 3, NULL);
-- Orders get Id 1..4 in this order; Ravi's order 3 was paid 500 from the wallet
INSERT INTO Orders (CustomerId, BillNo, Created, Status, Quantity, Amount, NetAmount) VALUES
  (1, 'B1001', TIMESTAMP '2024-01-05 10:30:00', 'Delivered', 1, 7499, 7499),
  (1, 'B1002', TIMESTAMP '2024-02-11 16:05:00', 'Approved', 2, 1598, 1598),
  (1, 'B1003', TIMESTAMP '2024-03-20 12:00:00', 'Pending', 1, 9499, 9499),
  (2, 'B1004', TIMESTAMP '2024-03-22 09:15:00', 'Pending', 1, 2999, 2999);
INSERT INTO OrderLine (OrderId, ProductId, Price, Quantity, Amount, NetAmount) VALUES
  (1, 3, 7499, 1, 7499, 7499), (2, 27, 799, 2, 1598, 1598), (3, 12, 9499, 1, 9499, 9499), (4, 28, 2999, 1, 2999, 2999);
INSERT INTO OrderPayment (OrderId, PaymentBy, Price) VALUES (1, 1, 7499), (2, 1, 1598), (3, 0, 500), (3, 1, 8999), (4, 1, 2999);
-- Wallet balances: Ravi 5000, Priya 1500, Amit 250
INSERT INTO WalletTxn (CustomerId, OrderId, Cr, Dr, Description, Created) VALUES
  (1, 0, 5500, 0, 'Wallet top-up', TIMESTAMP '2024-01-01 09:00:00'),
  (1, 3, 0, 500, 'Paid for order B1003', TIMESTAMP '2024-03-20 12:00:00'),
  (2, 0, 1500, 0, 'Wallet top-up', TIMESTAMP '2024-01-15 10:00:00'),
  (3, 0, 250, 0, 'Welcome bonus', TIMESTAMP '2024-02-01 11:00:00');
INSERT INTO Cart VALUES (1, 5, 1), (1, 30, 2);
INSERT INTO Favourite VALUES (1, 1), (1, 21);
INSERT INTO Shop VALUES ('Customer Care', 'care@shop.example', '1800123456', '221 Market Street, Mumbai 400001');
