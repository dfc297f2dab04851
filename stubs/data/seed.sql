-- Seed data of the listings backend's stand-in (backend.LogementServer), run into a fresh H2 in-memory database.
-- Passwords are stored as the app sends them: MD5 as 32 lower-case hex digits.
--   1 sami@mail.example             / sami123       (particulier)
--   2 contact@carthage-immo.example / carthage2024  (professionnel, logo logo2.jpg)
--   3 leila@mail.example            / leila123      (particulier, téléphone masqué)
--   4 yassine@mail.example          / yassine2024   (particulier, sans annonce)
-- Annonces 1-36 Location (17 and 25 expired: 34 shown), 37-52 Vente (44 expired, 49 not validated: 14 shown).
-- Image files named in annonce.images and users.logo are drawn by the server at startup.

CREATE TABLE typeBien (id INT PRIMARY KEY, label VARCHAR(60));
CREATE TABLE typeAnnonce (id INT PRIMARY KEY, label VARCHAR(60));
CREATE TABLE numeroEtage (id INT PRIMARY KEY, label VARCHAR(60));
CREATE TABLE etatBien (id INT PRIMARY KEY, label VARCHAR(60));
CREATE TABLE gouvernorat (id INT PRIMARY KEY, nom VARCHAR(60));
CREATE TABLE delegation (id INT PRIMARY KEY, nom VARCHAR(60), gouvernorat_id INT);
CREATE TABLE localite (id INT PRIMARY KEY, nom VARCHAR(60), delegation_id INT);

CREATE TABLE users (id INT AUTO_INCREMENT PRIMARY KEY, pseudo VARCHAR(100), email VARCHAR(150), adresse VARCHAR(255),
	tel VARCHAR(30), visibilite_tel INT DEFAULT 1 NOT NULL, mdp VARCHAR(40), raison_sociale VARCHAR(150), logo VARCHAR(60),
	site VARCHAR(150), tel2 VARCHAR(30), fax VARCHAR(30), cellule_couleur INT DEFAULT 0 NOT NULL);

CREATE TABLE annonce (id INT AUTO_INCREMENT PRIMARY KEY, titre VARCHAR(255), description VARCHAR(4000),
	avec_photo INT DEFAULT 0 NOT NULL, avec_video INT DEFAULT 0 NOT NULL, surface INT DEFAULT 0 NOT NULL,
	nb_piece INT DEFAULT 0 NOT NULL, prix INT DEFAULT 0 NOT NULL, latitude DOUBLE DEFAULT 0 NOT NULL, longitude DOUBLE DEFAULT 0 NOT NULL,
	pseudo VARCHAR(100), email VARCHAR(150), tel VARCHAR(30), visibilite_tel INT DEFAULT 1 NOT NULL, adresse VARCHAR(255),
	nature VARCHAR(3), ascenceur INT DEFAULT 0 NOT NULL, garage_parking INT DEFAULT 0 NOT NULL, acces_handicape INT DEFAULT 0 NOT NULL,
	cuisine_equipe INT DEFAULT 0 NOT NULL, meuble INT DEFAULT 0 NOT NULL, cave_sous_sol INT DEFAULT 0 NOT NULL,
	jardin INT DEFAULT 0 NOT NULL, salon INT DEFAULT 0 NOT NULL, id_etat INT DEFAULT 0 NOT NULL, id_num_etage INT DEFAULT 0 NOT NULL,
	id_type_bien INT DEFAULT 0 NOT NULL, id_type_annonce INT DEFAULT 0 NOT NULL, gouvernorat_id INT DEFAULT 0 NOT NULL,
	delegation_id INT DEFAULT 0 NOT NULL, localite_id INT DEFAULT 0 NOT NULL, id_user INT DEFAULT 0 NOT NULL,
	type INT DEFAULT 0 NOT NULL, valide INT DEFAULT 1 NOT NULL, created_at TIMESTAMP(0), updated_at TIMESTAMP(0),
	date_fin TIMESTAMP(0), videos VARCHAR(255) DEFAULT '', images VARCHAR(255) DEFAULT '' NOT NULL);

CREATE TABLE favoris (id_user INT, id_annonce INT, PRIMARY KEY (id_user, id_annonce));
CREATE TABLE outbox (id INT AUTO_INCREMENT PRIMARY KEY, destinataire VARCHAR(150), sujet VARCHAR(255), corps VARCHAR(4000));
CREATE TABLE contact (id INT AUTO_INCREMENT PRIMARY KEY, surname VARCHAR(150), mail VARCHAR(150), subject VARCHAR(255), message VARCHAR(4000));
CREATE TABLE push_token (device_id VARCHAR(255) PRIMARY KEY, token VARCHAR(4000), content VARCHAR(4000));

-- Every listing with its labels and its poster; expir is 1 while date_fin is to come.
CREATE VIEW v_annonce AS SELECT a.*, e.label lab_etat, n.label lab_num, tb.label lab_tbien, ta.label lab_tann,
	g.nom nom_g, d.nom nom_d, l.nom nom_l, u.pseudo us_pseudo, u.email us_mail, u.adresse us_adr, u.tel us_tel,
	u.visibilite_tel us_vtel, u.raison_sociale us_raison, u.logo us_logo, u.site us_site, u.tel2 us_tel2, u.fax us_fax,
	u.cellule_couleur us_cell, CASE WHEN a.date_fin > LOCALTIMESTAMP THEN 1 ELSE 0 END expir
	FROM annonce a LEFT JOIN etatBien e ON e.id = a.id_etat LEFT JOIN numeroEtage n ON n.id = a.id_num_etage
	LEFT JOIN typeBien tb ON tb.id = a.id_type_bien LEFT JOIN typeAnnonce ta ON ta.id = a.id_type_annonce
	LEFT JOIN gouvernorat g ON g.id = a.gouvernorat_id LEFT JOIN delegation d ON d.id = a.delegation_id
	LEFT JOIN localite l ON l.id = a.localite_id LEFT JOIN users u ON u.id = a.id_user;
-- What the public lists show: validated, not expired.
CREATE VIEW v_publique AS SELECT * FROM v_annonce WHERE valide = 1 AND expir = 1;

INSERT INTO typeBien VALUES (1, 'Appartement'), (2, 'Maison'), (3, 'Villa'), (4, 'Studio'), (5, 'Terrain'), (6, 'Bureau'),
	(7, 'Local commercial'), (8, 'Duplex');
INSERT INTO typeAnnonce VALUES (1, 'Vente'), (2, 'Location');
INSERT INTO numeroEtage VALUES (1, 'Rez-de-chaussée'), (2, '1er étage'), (3, '2ème étage'), (4, '3ème étage'),
	(5, '4ème étage'), (6, '5ème étage et plus');
INSERT INTO etatBien VALUES (1, 'Neuf'), (2, 'Bon état'), (3, 'À rafraîchir'), (4, 'À rénover');

INSERT INTO users (id, pseudo, email, adresse, tel, visibilite_tel, mdp, raison_sociale, logo, site, tel2, fax, cellule_couleur) VALUES
(1, 'Sami', 'sami@mail.example', '12 rue de Marseille, Tunis', '22 111 222', 1, '55493847dc2683bc0d35c7f9947e939c', NULL, NULL, NULL, NULL, NULL, 0),
(2, 'Carthage Immobilier', 'contact@carthage-immo.example', '5 avenue Habib Bourguiba, Carthage', '71 222 333', 1,
	'b19223f76964193e5d225e489d2b728e', 'Carthage Immobilier SARL', 'logo2.jpg', 'http://www.carthage-immo.example', '71 222 334', '71 222 335', 1),
(3, 'Leila', 'leila@mail.example', 'Cité Ennasr 2, Ariana', '98 333 444', 0, '43cccbf426205856c718a17a3a58a078', NULL, NULL, NULL, NULL, NULL, 0),
(4, 'Yassine', 'yassine@mail.example', 'Route de la Corniche, Sousse', '50 555 666', 1, '2a4edeb3b87a0506c8cc6626ec634cb6', NULL, NULL, NULL, NULL, NULL, 0);
ALTER TABLE users ALTER COLUMN id RESTART WITH 5;

INSERT INTO gouvernorat VALUES (1, 'Tunis'), (2, 'Ariana'), (3, 'Ben Arous'), (4, 'Nabeul'), (5, 'Sousse'), (6, 'Sfax');

INSERT INTO delegation VALUES
(1, 'Carthage', 1),
(2, 'La Marsa', 1),
(3, 'El Menzah', 1),
(4, 'Ariana Ville', 2),
(5, 'La Soukra', 2),
(6, 'Raoued', 2),
(7, 'Ezzahra', 3),
(8, 'Hammam Lif', 3),
(9, 'Hammamet', 4),
(10, 'Nabeul', 4),
(11, 'Kélibia', 4),
(12, 'Sousse Ville', 5),
(13, 'Hammam Sousse', 5),
(14, 'Akouda', 5),
(15, 'Msaken', 5),
(16, 'Sfax Ville', 6),
(17, 'Sakiet Ezzit', 6),
(18, 'Sfax Sud', 6);

INSERT INTO localite VALUES
(1, 'Byrsa', 1),
(2, 'Salammbô', 1),
(3, 'Marsa Ville', 2),
(4, 'Sidi Daoud', 2),
(5, 'Gammarth', 2),
(6, 'Menzah 5', 3),
(7, 'Menzah 6', 3),
(8, 'Ennasr', 4),
(9, 'Riadh Andalous', 4),
(10, 'Chotrana', 5),
(11, 'Dar Fadhal', 5),
(12, 'Jaafar', 6),
(13, 'Borj Touil', 6),
(14, 'Ezzahra Ville', 7),
(15, 'Lycée', 7),
(16, 'Hammam Lif Ville', 8),
(17, 'Bou Kornine', 8),
(18, 'Hammamet Centre', 9),
(19, 'Yasmine Hammamet', 9),
(20, 'Hammamet Nord', 9),
(21, 'Nabeul Ville', 10),
(22, 'Mrezga', 10),
(23, 'Kélibia Ville', 11),
(24, 'Mansoura', 11),
(25, 'Médina', 12),
(26, 'Khezama', 12),
(27, 'Hammam Sousse Ville', 13),
(28, 'Chott Meriem', 13),
(29, 'Akouda Ville', 14),
(30, 'Tantana', 14),
(31, 'Msaken Ville', 15),
(32, 'Moureddine', 15),
(33, 'Sfax Médina', 16),
(34, 'Sfax El Jadida', 16),
(35, 'Sakiet Ezzit Ville', 17),
(36, 'Chihia', 17),
(37, 'Route de Gabès', 18),
(38, 'El Aïn', 18);

INSERT INTO annonce (id, titre, description, avec_photo, avec_video, surface, nb_piece, prix, latitude, longitude,
	pseudo, email, tel, visibilite_tel, adresse, nature, ascenceur, garage_parking, acces_handicape, cuisine_equipe, meuble,
	cave_sous_sol, jardin, salon, id_etat, id_num_etage, id_type_bien, id_type_annonce, gouvernorat_id, delegation_id,
	localite_id, id_user, type, valide, created_at, updated_at, date_fin, videos, images) VALUES
(1, 'Appartement S+1 à Ennasr', 'Appartement de 72 m² à louer, proche de toutes commodités.', 1, 0, 72, 2, 305, 36.5510, 10.1810, 'Sami', 'sami@mail.example', '22 111 222', 1, '12 rue de Marseille, Tunis', 'pa', 1, 0, 0, 0, 0, 0, 0, 0, 2, 2, 1, 2, 2, 4, 8, 1, 0, 1, DATEADD(HOUR, -77, LOCALTIMESTAMP(0)), DATEADD(HOUR, -5, LOCALTIMESTAMP(0)), DATEADD(DAY, 61, LOCALTIMESTAMP(0)), '', '#photo1_1.jpg'),
(2, 'Maison à Lycée', 'Maison de 109 m² à louer, proche de toutes commodités.', 1, 0, 109, 3, 360, 36.3020, 10.1820, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Lycée, Ben Arous', 'gr', 0, 1, 0, 0, 0, 0, 0, 0, 3, 3, 2, 2, 3, 7, 15, 0, 1, 1, DATEADD(HOUR, -82, LOCALTIMESTAMP(0)), DATEADD(HOUR, -10, LOCALTIMESTAMP(0)), DATEADD(DAY, 62, LOCALTIMESTAMP(0)), '', '#photo1_2.jpg#photo2_2.jpg'),
(3, 'Villa à Mrezga', 'Villa de 146 m² à louer, proche de toutes commodités.', 0, 0, 146, 4, 415, 36.0530, 10.1830, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 1, 0, 0, 0, 0, 0, 0, 4, 4, 3, 2, 4, 10, 22, 2, 1, 1, DATEADD(HOUR, -87, LOCALTIMESTAMP(0)), DATEADD(HOUR, -15, LOCALTIMESTAMP(0)), DATEADD(DAY, 63, LOCALTIMESTAMP(0)), '', ''),
(4, 'Studio à Akouda Ville', 'Studio de 183 m² à louer, proche de toutes commodités.', 0, 0, 183, 5, 470, 35.8040, 10.1840, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Akouda Ville, Sousse', 'gr', 0, 0, 1, 0, 0, 0, 0, 0, 1, 5, 4, 2, 5, 14, 29, 0, 0, 1, DATEADD(HOUR, -92, LOCALTIMESTAMP(0)), DATEADD(HOUR, -20, LOCALTIMESTAMP(0)), DATEADD(DAY, 64, LOCALTIMESTAMP(0)), '', ''),
(5, 'Duplex à Chihia', 'Duplex de 220 m² à louer, proche de toutes commodités.', 1, 0, 220, 1, 525, 35.5550, 10.1850, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Chihia, Sfax', 'gr', 1, 0, 1, 0, 0, 0, 0, 0, 2, 6, 8, 2, 6, 17, 36, 0, 0, 1, DATEADD(HOUR, -97, LOCALTIMESTAMP(0)), DATEADD(HOUR, -25, LOCALTIMESTAMP(0)), DATEADD(DAY, 65, LOCALTIMESTAMP(0)), '', '#photo1_5.jpg'),
(6, 'Bureau à Gammarth', 'Bureau de 257 m² à louer, proche de toutes commodités.', 0, 0, 257, 2, 580, 36.8060, 10.1860, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 1, 1, 0, 0, 0, 0, 0, 3, 1, 6, 2, 1, 2, 5, 2, 1, 1, DATEADD(HOUR, -102, LOCALTIMESTAMP(0)), DATEADD(HOUR, -30, LOCALTIMESTAMP(0)), DATEADD(DAY, 66, LOCALTIMESTAMP(0)), '', ''),
(7, 'Local commercial à Jaafar', 'Local commercial de 294 m² à louer, proche de toutes commodités.', 1, 0, 294, 0, 635, 36.5570, 10.1870, 'Leila', 'leila@mail.example', '98 333 444', 0, 'Cité Ennasr 2, Ariana', 'pa', 1, 1, 1, 0, 0, 0, 0, 0, 4, 2, 7, 2, 2, 6, 12, 3, 0, 1, DATEADD(HOUR, -107, LOCALTIMESTAMP(0)), DATEADD(HOUR, -35, LOCALTIMESTAMP(0)), DATEADD(DAY, 67, LOCALTIMESTAMP(0)), '', '#photo1_7.jpg'),
(8, 'Appartement S+3 à Yasmine Hammamet', 'Appartement de 331 m² à louer, proche de toutes commodités.', 0, 0, 331, 4, 690, 36.0580, 10.1880, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Yasmine Hammamet, Nabeul', 'gr', 0, 0, 0, 1, 0, 0, 0, 0, 1, 3, 1, 2, 4, 9, 19, 0, 0, 1, DATEADD(HOUR, -112, LOCALTIMESTAMP(0)), DATEADD(HOUR, -40, LOCALTIMESTAMP(0)), DATEADD(DAY, 68, LOCALTIMESTAMP(0)), '', ''),
(9, 'Terrain à Khezama', 'Terrain de 368 m² à louer, proche de toutes commodités.', 0, 0, 368, 0, 745, 35.8090, 10.1890, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 0, 0, 1, 0, 0, 0, 0, 2, 4, 5, 2, 5, 12, 26, 2, 1, 1, DATEADD(HOUR, -117, LOCALTIMESTAMP(0)), DATEADD(HOUR, -45, LOCALTIMESTAMP(0)), DATEADD(DAY, 69, LOCALTIMESTAMP(0)), '', ''),
(10, 'Appartement à Sfax Médina', 'Appartement de 405 m² à louer, proche de toutes commodités.', 1, 0, 405, 1, 800, 35.5600, 10.1900, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Sfax Médina, Sfax', 'gr', 0, 1, 0, 1, 0, 0, 0, 0, 3, 5, 1, 2, 6, 16, 33, 0, 1, 1, DATEADD(HOUR, -122, LOCALTIMESTAMP(0)), DATEADD(HOUR, -50, LOCALTIMESTAMP(0)), DATEADD(DAY, 70, LOCALTIMESTAMP(0)), '', '#photo1_10.jpg#photo2_10.jpg'),
(11, 'Appartement S+1 à Salammbô', 'Appartement de 62 m² à louer, proche de toutes commodités.', 0, 0, 62, 2, 855, 36.8110, 10.1910, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Salammbô, Tunis', 'gr', 1, 1, 0, 1, 0, 0, 0, 0, 4, 6, 1, 2, 1, 1, 2, 0, 0, 1, DATEADD(HOUR, -127, LOCALTIMESTAMP(0)), DATEADD(HOUR, -55, LOCALTIMESTAMP(0)), DATEADD(DAY, 71, LOCALTIMESTAMP(0)), '', ''),
(12, 'Maison à Riadh Andalous', 'Maison de 99 m² à louer, proche de toutes commodités.', 1, 0, 99, 3, 910, 36.5620, 10.1920, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 2, 2, 2, 4, 9, 2, 1, 1, DATEADD(HOUR, -132, LOCALTIMESTAMP(0)), DATEADD(HOUR, -60, LOCALTIMESTAMP(0)), DATEADD(DAY, 72, LOCALTIMESTAMP(0)), '', '#photo1_12.jpg#photo2_12.jpg'),
(13, 'Villa à Hammam Lif Ville', 'Villa de 136 m² à louer, proche de toutes commodités.', 0, 0, 136, 4, 965, 36.3130, 10.1930, 'Sami', 'sami@mail.example', '22 111 222', 1, '12 rue de Marseille, Tunis', 'pa', 1, 0, 1, 1, 0, 0, 0, 0, 2, 2, 3, 2, 3, 8, 16, 1, 0, 1, DATEADD(HOUR, -137, LOCALTIMESTAMP(0)), DATEADD(HOUR, -65, LOCALTIMESTAMP(0)), DATEADD(DAY, 73, LOCALTIMESTAMP(0)), '', ''),
(14, 'Studio à Kélibia Ville', 'Studio de 173 m² à louer, proche de toutes commodités.', 0, 0, 173, 5, 1020, 36.0640, 10.1940, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Kélibia Ville, Nabeul', 'gr', 0, 1, 1, 1, 0, 0, 0, 0, 3, 3, 4, 2, 4, 11, 23, 0, 1, 1, DATEADD(HOUR, -142, LOCALTIMESTAMP(0)), DATEADD(HOUR, -70, LOCALTIMESTAMP(0)), DATEADD(DAY, 74, LOCALTIMESTAMP(0)), '', ''),
(15, 'Duplex à Tantana', 'Duplex de 210 m² à louer, proche de toutes commodités.', 1, 0, 210, 1, 1075, 35.8150, 10.1950, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 1, 1, 1, 0, 0, 0, 0, 4, 4, 8, 2, 5, 14, 30, 2, 1, 1, DATEADD(HOUR, -147, LOCALTIMESTAMP(0)), DATEADD(HOUR, -75, LOCALTIMESTAMP(0)), DATEADD(DAY, 75, LOCALTIMESTAMP(0)), '', '#photo1_15.jpg'),
(16, 'Bureau à Route de Gabès', 'Bureau de 247 m² à louer, proche de toutes commodités.', 0, 0, 247, 2, 1130, 35.5660, 10.1960, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Route de Gabès, Sfax', 'gr', 0, 0, 0, 0, 1, 0, 0, 0, 1, 5, 6, 2, 6, 18, 37, 0, 0, 1, DATEADD(HOUR, -152, LOCALTIMESTAMP(0)), DATEADD(HOUR, -80, LOCALTIMESTAMP(0)), DATEADD(DAY, 76, LOCALTIMESTAMP(0)), '', ''),
(17, 'Local commercial à Menzah 5', 'Local commercial de 284 m² à louer, proche de toutes commodités.', 1, 0, 284, 0, 1185, 36.8170, 10.1970, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Menzah 5, Tunis', 'gr', 1, 0, 0, 0, 1, 0, 0, 0, 2, 6, 7, 2, 1, 3, 6, 0, 0, 1, DATEADD(HOUR, -157, LOCALTIMESTAMP(0)), DATEADD(HOUR, -85, LOCALTIMESTAMP(0)), DATEADD(DAY, -2, LOCALTIMESTAMP(0)), '', '#photo1_17.jpg'),
(18, 'Appartement S+3 à Borj Touil', 'Appartement de 321 m² à louer, proche de toutes commodités.', 0, 0, 321, 4, 1240, 36.5680, 10.1980, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 1, 0, 0, 1, 0, 0, 0, 3, 1, 1, 2, 2, 6, 13, 2, 1, 1, DATEADD(HOUR, -162, LOCALTIMESTAMP(0)), DATEADD(HOUR, -90, LOCALTIMESTAMP(0)), DATEADD(DAY, 78, LOCALTIMESTAMP(0)), '', ''),
(19, 'Terrain à Hammamet Nord', 'Terrain de 358 m² à louer, proche de toutes commodités.', 0, 0, 358, 0, 1295, 36.0690, 10.1990, 'Leila', 'leila@mail.example', '98 333 444', 0, 'Cité Ennasr 2, Ariana', 'pa', 1, 1, 0, 0, 1, 0, 0, 0, 4, 2, 5, 2, 4, 9, 20, 3, 0, 1, DATEADD(HOUR, -167, LOCALTIMESTAMP(0)), DATEADD(HOUR, -95, LOCALTIMESTAMP(0)), DATEADD(DAY, 79, LOCALTIMESTAMP(0)), '', ''),
(20, 'Appartement à Hammam Sousse Ville', 'Appartement de 395 m² à louer, proche de toutes commodités.', 1, 0, 395, 1, 1350, 35.8200, 10.2000, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Hammam Sousse Ville, Sousse', 'gr', 0, 0, 1, 0, 1, 0, 0, 0, 1, 3, 1, 2, 5, 13, 27, 0, 0, 1, DATEADD(HOUR, -172, LOCALTIMESTAMP(0)), DATEADD(HOUR, -100, LOCALTIMESTAMP(0)), DATEADD(DAY, 80, LOCALTIMESTAMP(0)), '', '#photo1_20.jpg#photo2_20.jpg'),
(21, 'Appartement S+1 à Sfax El Jadida', 'Appartement de 52 m² à louer, proche de toutes commodités.', 0, 0, 52, 2, 1405, 35.5710, 10.2010, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 0, 1, 0, 1, 0, 0, 0, 2, 4, 1, 2, 6, 16, 34, 2, 1, 1, DATEADD(HOUR, -177, LOCALTIMESTAMP(0)), DATEADD(HOUR, -105, LOCALTIMESTAMP(0)), DATEADD(DAY, 81, LOCALTIMESTAMP(0)), '', ''),
(22, 'Maison à Marsa Ville', 'Maison de 89 m² à louer, proche de toutes commodités.', 1, 0, 89, 3, 1460, 36.8220, 10.2020, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Marsa Ville, Tunis', 'gr', 0, 1, 1, 0, 1, 0, 0, 0, 3, 5, 2, 2, 1, 2, 3, 0, 1, 1, DATEADD(HOUR, -182, LOCALTIMESTAMP(0)), DATEADD(HOUR, -110, LOCALTIMESTAMP(0)), DATEADD(DAY, 82, LOCALTIMESTAMP(0)), '', '#photo1_22.jpg#photo2_22.jpg'),
(23, 'Villa à Chotrana', 'Villa de 126 m² à louer, proche de toutes commodités.', 0, 0, 126, 4, 1515, 36.5730, 10.2030, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Chotrana, Ariana', 'gr', 1, 1, 1, 0, 1, 0, 0, 0, 4, 6, 3, 2, 2, 5, 10, 0, 0, 1, DATEADD(HOUR, -187, LOCALTIMESTAMP(0)), DATEADD(HOUR, -115, LOCALTIMESTAMP(0)), DATEADD(DAY, 83, LOCALTIMESTAMP(0)), '', ''),
(24, 'Studio à Bou Kornine', 'Studio de 163 m² à louer, proche de toutes commodités.', 0, 0, 163, 5, 1570, 36.3240, 10.2040, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 4, 2, 3, 8, 17, 2, 1, 1, DATEADD(HOUR, -192, LOCALTIMESTAMP(0)), DATEADD(HOUR, -120, LOCALTIMESTAMP(0)), DATEADD(DAY, 84, LOCALTIMESTAMP(0)), '', ''),
(25, 'Duplex à Mansoura', 'Duplex de 200 m² à louer, proche de toutes commodités.', 1, 0, 200, 1, 1625, 36.0750, 10.2050, 'Sami', 'sami@mail.example', '22 111 222', 1, '12 rue de Marseille, Tunis', 'pa', 1, 0, 0, 1, 1, 0, 0, 0, 2, 2, 8, 2, 4, 11, 24, 1, 0, 1, DATEADD(HOUR, -197, LOCALTIMESTAMP(0)), DATEADD(HOUR, -125, LOCALTIMESTAMP(0)), DATEADD(DAY, -2, LOCALTIMESTAMP(0)), '', '#photo1_25.jpg'),
(26, 'Bureau à Msaken Ville', 'Bureau de 237 m² à louer, proche de toutes commodités.', 0, 0, 237, 2, 1680, 35.8260, 10.2060, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Msaken Ville, Sousse', 'gr', 0, 1, 0, 1, 1, 0, 0, 0, 3, 3, 6, 2, 5, 15, 31, 0, 1, 1, DATEADD(HOUR, -202, LOCALTIMESTAMP(0)), DATEADD(HOUR, -130, LOCALTIMESTAMP(0)), DATEADD(DAY, 86, LOCALTIMESTAMP(0)), '', ''),
(27, 'Local commercial à El Aïn', 'Local commercial de 274 m² à louer, proche de toutes commodités.', 1, 0, 274, 0, 1735, 35.5770, 10.2070, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 1, 0, 1, 1, 0, 0, 0, 4, 4, 7, 2, 6, 18, 38, 2, 1, 1, DATEADD(HOUR, -207, LOCALTIMESTAMP(0)), DATEADD(HOUR, -135, LOCALTIMESTAMP(0)), DATEADD(DAY, 87, LOCALTIMESTAMP(0)), '', '#photo1_27.jpg'),
(28, 'Appartement S+3 à Menzah 6', 'Appartement de 311 m² à louer, proche de toutes commodités.', 0, 0, 311, 4, 1790, 36.8280, 10.2080, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Menzah 6, Tunis', 'gr', 0, 0, 1, 1, 1, 0, 0, 0, 1, 5, 1, 2, 1, 3, 7, 0, 0, 1, DATEADD(HOUR, -212, LOCALTIMESTAMP(0)), DATEADD(HOUR, -140, LOCALTIMESTAMP(0)), DATEADD(DAY, 88, LOCALTIMESTAMP(0)), '', ''),
(29, 'Terrain à Ezzahra Ville', 'Terrain de 348 m² à louer, proche de toutes commodités.', 0, 0, 348, 0, 1845, 36.3290, 10.2090, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Ezzahra Ville, Ben Arous', 'gr', 1, 0, 1, 1, 1, 0, 0, 0, 2, 6, 5, 2, 3, 7, 14, 0, 0, 1, DATEADD(HOUR, -217, LOCALTIMESTAMP(0)), DATEADD(HOUR, -145, LOCALTIMESTAMP(0)), DATEADD(DAY, 89, LOCALTIMESTAMP(0)), '', ''),
(30, 'Appartement à Nabeul Ville', 'Appartement de 385 m² à louer, proche de toutes commodités.', 1, 0, 385, 1, 1900, 36.0800, 10.2100, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 1, 1, 1, 1, 0, 0, 0, 3, 1, 1, 2, 4, 10, 21, 2, 1, 1, DATEADD(HOUR, -222, LOCALTIMESTAMP(0)), DATEADD(HOUR, -150, LOCALTIMESTAMP(0)), DATEADD(DAY, 90, LOCALTIMESTAMP(0)), '', '#photo1_30.jpg#photo2_30.jpg'),
(31, 'Appartement S+1 à Chott Meriem', 'Appartement de 42 m² à louer, proche de toutes commodités.', 0, 0, 42, 2, 1955, 35.8310, 10.2110, 'Leila', 'leila@mail.example', '98 333 444', 0, 'Cité Ennasr 2, Ariana', 'pa', 1, 1, 1, 1, 1, 0, 0, 0, 4, 2, 1, 2, 5, 13, 28, 3, 0, 1, DATEADD(HOUR, -227, LOCALTIMESTAMP(0)), DATEADD(HOUR, -155, LOCALTIMESTAMP(0)), DATEADD(DAY, 91, LOCALTIMESTAMP(0)), '', ''),
(32, 'Maison à Sakiet Ezzit Ville', 'Maison de 79 m² à louer, proche de toutes commodités.', 1, 0, 79, 3, 2010, 35.5820, 10.2120, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Sakiet Ezzit Ville, Sfax', 'gr', 0, 0, 0, 0, 0, 1, 0, 0, 1, 3, 2, 2, 6, 17, 35, 0, 0, 1, DATEADD(HOUR, -232, LOCALTIMESTAMP(0)), DATEADD(HOUR, -160, LOCALTIMESTAMP(0)), DATEADD(DAY, 92, LOCALTIMESTAMP(0)), '', '#photo1_32.jpg#photo2_32.jpg'),
(33, 'Villa à Sidi Daoud', 'Villa de 116 m² à louer, proche de toutes commodités.', 0, 0, 116, 4, 2065, 36.8330, 10.2130, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 0, 0, 0, 0, 1, 0, 0, 2, 4, 3, 2, 1, 2, 4, 2, 1, 1, DATEADD(HOUR, -237, LOCALTIMESTAMP(0)), DATEADD(HOUR, -165, LOCALTIMESTAMP(0)), DATEADD(DAY, 93, LOCALTIMESTAMP(0)), '', ''),
(34, 'Studio à Dar Fadhal', 'Studio de 153 m² à louer, proche de toutes commodités.', 0, 0, 153, 5, 2120, 36.5840, 10.2140, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Dar Fadhal, Ariana', 'gr', 0, 1, 0, 0, 0, 1, 0, 0, 3, 5, 4, 2, 2, 5, 11, 0, 1, 1, DATEADD(HOUR, -242, LOCALTIMESTAMP(0)), DATEADD(HOUR, -170, LOCALTIMESTAMP(0)), DATEADD(DAY, 94, LOCALTIMESTAMP(0)), '', ''),
(35, 'Duplex à Hammamet Centre', 'Duplex de 190 m² à louer, proche de toutes commodités.', 1, 0, 190, 1, 2175, 36.0850, 10.2150, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Hammamet Centre, Nabeul', 'gr', 1, 1, 0, 0, 0, 1, 0, 0, 4, 6, 8, 2, 4, 9, 18, 0, 0, 1, DATEADD(HOUR, -247, LOCALTIMESTAMP(0)), DATEADD(HOUR, -175, LOCALTIMESTAMP(0)), DATEADD(DAY, 95, LOCALTIMESTAMP(0)), '', '#photo1_35.jpg'),
(36, 'Bureau à Médina', 'Bureau de 227 m² à louer, proche de toutes commodités.', 0, 0, 227, 2, 2230, 35.8360, 10.2160, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 0, 1, 0, 0, 1, 0, 0, 1, 1, 6, 2, 5, 12, 25, 2, 1, 1, DATEADD(HOUR, -252, LOCALTIMESTAMP(0)), DATEADD(HOUR, -180, LOCALTIMESTAMP(0)), DATEADD(DAY, 96, LOCALTIMESTAMP(0)), '', ''),
(37, 'Local commercial à Moureddine', 'Local commercial de 264 m² à vendre, proche de toutes commodités.', 1, 0, 264, 0, 704000, 35.8370, 10.2170, 'Sami', 'sami@mail.example', '22 111 222', 1, '12 rue de Marseille, Tunis', 'pa', 1, 0, 1, 0, 0, 1, 0, 0, 2, 2, 7, 1, 5, 15, 32, 1, 0, 1, DATEADD(HOUR, -257, LOCALTIMESTAMP(0)), DATEADD(HOUR, -185, LOCALTIMESTAMP(0)), DATEADD(DAY, 97, LOCALTIMESTAMP(0)), '', '#photo1_37.jpg'),
(38, 'Appartement S+3 à Byrsa', 'Appartement de 301 m² à vendre, proche de toutes commodités.', 0, 0, 301, 4, 721000, 36.8380, 10.2180, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Byrsa, Tunis', 'gr', 0, 1, 1, 0, 0, 1, 0, 0, 3, 3, 1, 1, 1, 1, 1, 0, 1, 1, DATEADD(HOUR, -262, LOCALTIMESTAMP(0)), DATEADD(HOUR, -190, LOCALTIMESTAMP(0)), DATEADD(DAY, 98, LOCALTIMESTAMP(0)), '', ''),
(39, 'Terrain à Ennasr', 'Terrain de 338 m² à vendre, proche de toutes commodités.', 0, 0, 338, 0, 738000, 36.5890, 10.2190, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 1, 1, 0, 0, 1, 0, 0, 4, 4, 5, 1, 2, 4, 8, 2, 1, 1, DATEADD(HOUR, -267, LOCALTIMESTAMP(0)), DATEADD(HOUR, -195, LOCALTIMESTAMP(0)), DATEADD(DAY, 99, LOCALTIMESTAMP(0)), '', ''),
(40, 'Appartement à Lycée', 'Appartement de 375 m² à vendre, proche de toutes commodités.', 1, 0, 375, 1, 755000, 36.3400, 10.2200, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Lycée, Ben Arous', 'gr', 0, 0, 0, 1, 0, 1, 0, 0, 1, 5, 1, 1, 3, 7, 15, 0, 0, 1, DATEADD(HOUR, -272, LOCALTIMESTAMP(0)), DATEADD(HOUR, -200, LOCALTIMESTAMP(0)), DATEADD(DAY, 100, LOCALTIMESTAMP(0)), '', '#photo1_40.jpg#photo2_40.jpg'),
(41, 'Appartement S+1 à Mrezga', 'Appartement de 412 m² à vendre, proche de toutes commodités.', 0, 0, 412, 2, 772000, 36.0910, 10.2210, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Mrezga, Nabeul', 'gr', 1, 0, 0, 1, 0, 1, 0, 0, 2, 6, 1, 1, 4, 10, 22, 0, 0, 1, DATEADD(HOUR, -277, LOCALTIMESTAMP(0)), DATEADD(HOUR, -205, LOCALTIMESTAMP(0)), DATEADD(DAY, 101, LOCALTIMESTAMP(0)), '', ''),
(42, 'Maison à Akouda Ville', 'Maison de 69 m² à vendre, proche de toutes commodités.', 1, 0, 69, 3, 789000, 35.8420, 10.2220, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 1, 0, 1, 0, 1, 0, 0, 3, 1, 2, 1, 5, 14, 29, 2, 1, 1, DATEADD(HOUR, -282, LOCALTIMESTAMP(0)), DATEADD(HOUR, -210, LOCALTIMESTAMP(0)), DATEADD(DAY, 102, LOCALTIMESTAMP(0)), '', '#photo1_42.jpg#photo2_42.jpg'),
(43, 'Villa à Chihia', 'Villa de 106 m² à vendre, proche de toutes commodités.', 0, 0, 106, 4, 806000, 35.5930, 10.2230, 'Leila', 'leila@mail.example', '98 333 444', 0, 'Cité Ennasr 2, Ariana', 'pa', 1, 1, 0, 1, 0, 1, 0, 0, 4, 2, 3, 1, 6, 17, 36, 3, 0, 1, DATEADD(HOUR, -287, LOCALTIMESTAMP(0)), DATEADD(HOUR, -215, LOCALTIMESTAMP(0)), DATEADD(DAY, 103, LOCALTIMESTAMP(0)), '', ''),
(44, 'Studio à Gammarth', 'Studio de 143 m² à vendre, proche de toutes commodités.', 0, 0, 143, 5, 823000, 36.8440, 10.2240, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Gammarth, Tunis', 'gr', 0, 0, 1, 1, 0, 1, 0, 0, 1, 3, 4, 1, 1, 2, 5, 0, 0, 1, DATEADD(HOUR, -292, LOCALTIMESTAMP(0)), DATEADD(HOUR, -220, LOCALTIMESTAMP(0)), DATEADD(DAY, -2, LOCALTIMESTAMP(0)), '', ''),
(45, 'Duplex à Jaafar', 'Duplex de 180 m² à vendre, proche de toutes commodités.', 1, 0, 180, 1, 840000, 36.5950, 10.2250, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 0, 1, 1, 0, 1, 0, 0, 2, 4, 8, 1, 2, 6, 12, 2, 1, 1, DATEADD(HOUR, -297, LOCALTIMESTAMP(0)), DATEADD(HOUR, -225, LOCALTIMESTAMP(0)), DATEADD(DAY, 105, LOCALTIMESTAMP(0)), '', '#photo1_45.jpg'),
(46, 'Bureau à Yasmine Hammamet', 'Bureau de 217 m² à vendre, proche de toutes commodités.', 0, 0, 217, 2, 857000, 36.0960, 10.2260, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Yasmine Hammamet, Nabeul', 'gr', 0, 1, 1, 1, 0, 1, 0, 0, 3, 5, 6, 1, 4, 9, 19, 0, 1, 1, DATEADD(HOUR, -302, LOCALTIMESTAMP(0)), DATEADD(HOUR, -230, LOCALTIMESTAMP(0)), DATEADD(DAY, 106, LOCALTIMESTAMP(0)), '', ''),
(47, 'Local commercial à Khezama', 'Local commercial de 254 m² à vendre, proche de toutes commodités.', 1, 0, 254, 0, 874000, 35.8470, 10.2270, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Khezama, Sousse', 'gr', 1, 1, 1, 1, 0, 1, 0, 0, 4, 6, 7, 1, 5, 12, 26, 0, 0, 1, DATEADD(HOUR, -307, LOCALTIMESTAMP(0)), DATEADD(HOUR, -235, LOCALTIMESTAMP(0)), DATEADD(DAY, 107, LOCALTIMESTAMP(0)), '', '#photo1_47.jpg'),
(48, 'Appartement S+3 à Sfax Médina', 'Appartement de 291 m² à vendre, proche de toutes commodités.', 0, 0, 291, 4, 891000, 35.5980, 10.2280, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 0, 0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, 6, 16, 33, 2, 1, 1, DATEADD(HOUR, -312, LOCALTIMESTAMP(0)), DATEADD(HOUR, -240, LOCALTIMESTAMP(0)), DATEADD(DAY, 108, LOCALTIMESTAMP(0)), '', ''),
(49, 'Terrain à Salammbô', 'Terrain de 328 m² à vendre, proche de toutes commodités.', 0, 0, 328, 0, 908000, 36.8490, 10.2290, 'Sami', 'sami@mail.example', '22 111 222', 1, '12 rue de Marseille, Tunis', 'pa', 1, 0, 0, 0, 1, 1, 0, 0, 2, 2, 5, 1, 1, 1, 2, 1, 0, 0, DATEADD(HOUR, -317, LOCALTIMESTAMP(0)), DATEADD(HOUR, -245, LOCALTIMESTAMP(0)), DATEADD(DAY, 109, LOCALTIMESTAMP(0)), '', ''),
(50, 'Appartement à Riadh Andalous', 'Appartement de 365 m² à vendre, proche de toutes commodités.', 1, 0, 365, 1, 925000, 36.6000, 10.2300, 'Mouna', 'mouna@mail.example', '20 666 777', 1, 'Riadh Andalous, Ariana', 'gr', 0, 1, 0, 0, 1, 1, 0, 0, 3, 3, 1, 1, 2, 4, 9, 0, 1, 1, DATEADD(HOUR, -322, LOCALTIMESTAMP(0)), DATEADD(HOUR, -250, LOCALTIMESTAMP(0)), DATEADD(DAY, 110, LOCALTIMESTAMP(0)), '', '#photo1_50.jpg#photo2_50.jpg'),
(51, 'Appartement S+1 à Hammam Lif Ville', 'Appartement de 402 m² à vendre, proche de toutes commodités.', 0, 0, 402, 2, 942000, 36.3510, 10.2310, 'Carthage Immobilier', 'contact@carthage-immo.example', '71 222 333', 1, '5 avenue Habib Bourguiba, Carthage', 'pro', 1, 1, 0, 0, 1, 1, 0, 0, 4, 4, 1, 1, 3, 8, 16, 2, 1, 1, DATEADD(HOUR, -327, LOCALTIMESTAMP(0)), DATEADD(HOUR, -255, LOCALTIMESTAMP(0)), DATEADD(DAY, 111, LOCALTIMESTAMP(0)), '', ''),
(52, 'Maison à Kélibia Ville', 'Maison de 59 m² à vendre, proche de toutes commodités.', 1, 0, 59, 3, 959000, 36.1020, 10.2320, 'Agence Soleil', 'soleil@agence.example', '73 555 666', 1, 'Kélibia Ville, Nabeul', 'gr', 0, 0, 1, 0, 1, 1, 0, 0, 1, 5, 2, 1, 4, 11, 23, 0, 0, 1, DATEADD(HOUR, -332, LOCALTIMESTAMP(0)), DATEADD(HOUR, -260, LOCALTIMESTAMP(0)), DATEADD(DAY, 112, LOCALTIMESTAMP(0)), '', '#photo1_52.jpg#photo2_52.jpg');

ALTER TABLE annonce ALTER COLUMN id RESTART WITH 53;

INSERT INTO favoris VALUES (1, 2), (1, 9), (1, 38), (3, 6), (3, 17);
