-- The stylish fonts database (src/main/assets/fontslite.sqlite); src/build/fontslite.sh builds it from this file.
-- FontDao reads the columns by index, in the order written here.
PRAGMA user_version = 1;

-- text emoji tab: one page per category (ordered by order_id), its emojis ordered by id
CREATE TABLE textemoji_category (id INTEGER PRIMARY KEY, order_id INTEGER, name TEXT);
INSERT INTO textemoji_category VALUES (1, 1, 'Happy');
INSERT INTO textemoji_category VALUES (2, 2, 'Love');
INSERT INTO textemoji_category VALUES (3, 3, 'Sad');
INSERT INTO textemoji_category VALUES (4, 4, 'Animals');
CREATE TABLE textemoji_characters (id INTEGER PRIMARY KEY, cat_id INTEGER, text TEXT);
INSERT INTO textemoji_characters VALUES (1, 1, '(◕‿◕)');
INSERT INTO textemoji_characters VALUES (2, 1, '(^_^)');
INSERT INTO textemoji_characters VALUES (3, 1, 'ʘ‿ʘ');
INSERT INTO textemoji_characters VALUES (4, 1, '\(^o^)/');
INSERT INTO textemoji_characters VALUES (5, 2, '(♥‿♥)');
INSERT INTO textemoji_characters VALUES (6, 2, '(づ｡◕‿‿◕｡)づ');
INSERT INTO textemoji_characters VALUES (7, 2, '♡( ◡‿◡ )');
INSERT INTO textemoji_characters VALUES (8, 3, '(╥﹏╥)');
INSERT INTO textemoji_characters VALUES (9, 3, '(ಥ_ಥ)');
INSERT INTO textemoji_characters VALUES (10, 3, '(._.)');
INSERT INTO textemoji_characters VALUES (11, 4, 'ʕ•ᴥ•ʔ');
INSERT INTO textemoji_characters VALUES (12, 4, '(=^･^=)');
INSERT INTO textemoji_characters VALUES (13, 4, '(ᵔᴥᵔ)');

-- decoration tab
CREATE TABLE decoration (id INTEGER PRIMARY KEY, text TEXT);
INSERT INTO decoration VALUES (1, '★彡');
INSERT INTO decoration VALUES (2, '꧁༺');
INSERT INTO decoration VALUES (3, '༻꧂');
INSERT INTO decoration VALUES (4, '•°¯`••');
INSERT INTO decoration VALUES (5, '▁ ▂ ▄ ▅ ▆ ▇ █');
INSERT INTO decoration VALUES (6, '✿◕ ‿ ◕✿');

-- font tab: style N (styleid, with its sample text) writes a typed character as column styleN of textstyle
CREATE TABLE styletype (styleid INTEGER PRIMARY KEY, name TEXT, text TEXT);
INSERT INTO styletype VALUES (1, 'Bold', '𝐁𝐨𝐥𝐝 𝐓𝐞𝐱𝐭 𝟏𝟐𝟑');
INSERT INTO styletype VALUES (2, 'Monospace', '𝙼𝚘𝚗𝚘𝚜𝚙𝚊𝚌𝚎 𝚃𝚎𝚡𝚝 𝟷𝟸𝟹');
INSERT INTO styletype VALUES (3, 'Double Struck', '𝔻𝕠𝕦𝕓𝕝𝕖 𝕊𝕥𝕣𝕦𝕔𝕜 𝕋𝕖𝕩𝕥 𝟙𝟚𝟛');
INSERT INTO styletype VALUES (4, 'Circled', 'Ⓒⓘⓡⓒⓛⓔⓓ Ⓣⓔⓧⓣ ①②③');
INSERT INTO styletype VALUES (5, 'Full Width', 'Ｆｕｌｌ Ｗｉｄｔｈ Ｔｅｘｔ １２３');
CREATE TABLE textstyle (pos INTEGER PRIMARY KEY, style0 TEXT, style1 TEXT, style2 TEXT, style3 TEXT, style4 TEXT, style5 TEXT);
INSERT INTO textstyle VALUES (1, 'a', '𝐚', '𝚊', '𝕒', 'ⓐ', 'ａ');
INSERT INTO textstyle VALUES (2, 'b', '𝐛', '𝚋', '𝕓', 'ⓑ', 'ｂ');
INSERT INTO textstyle VALUES (3, 'c', '𝐜', '𝚌', '𝕔', 'ⓒ', 'ｃ');
INSERT INTO textstyle VALUES (4, 'd', '𝐝', '𝚍', '𝕕', 'ⓓ', 'ｄ');
INSERT INTO textstyle VALUES (5, 'e', '𝐞', '𝚎', '𝕖', 'ⓔ', 'ｅ');
INSERT INTO textstyle VALUES (6, 'f', '𝐟', '𝚏', '𝕗', 'ⓕ', 'ｆ');
INSERT INTO textstyle VALUES (7, 'g', '𝐠', '𝚐', '𝕘', 'ⓖ', 'ｇ');
INSERT INTO textstyle VALUES (8, 'h', '𝐡', '𝚑', '𝕙', 'ⓗ', 'ｈ');
INSERT INTO textstyle VALUES (9, 'i', '𝐢', '𝚒', '𝕚', 'ⓘ', 'ｉ');
INSERT INTO textstyle VALUES (10, 'j', '𝐣', '𝚓', '𝕛', 'ⓙ', 'ｊ');
INSERT INTO textstyle VALUES (11, 'k', '𝐤', '𝚔', '𝕜', 'ⓚ', 'ｋ');
INSERT INTO textstyle VALUES (12, 'l', '𝐥', '𝚕', '𝕝', 'ⓛ', 'ｌ');
INSERT INTO textstyle VALUES (13, 'm', '𝐦', '𝚖', '𝕞', 'ⓜ', 'ｍ');
INSERT INTO textstyle VALUES (14, 'n', '𝐧', '𝚗', '𝕟', 'ⓝ', 'ｎ');
INSERT INTO textstyle VALUES (15, 'o', '𝐨', '𝚘', '𝕠', 'ⓞ', 'ｏ');
INSERT INTO textstyle VALUES (16, 'p', '𝐩', '𝚙', '𝕡', 'ⓟ', 'ｐ');
INSERT INTO textstyle VALUES (17, 'q', '𝐪', '𝚚', '𝕢', 'ⓠ', 'ｑ');
INSERT INTO textstyle VALUES (18, 'r', '𝐫', '𝚛', '𝕣', 'ⓡ', 'ｒ');
INSERT INTO textstyle VALUES (19, 's', '𝐬', '𝚜', '𝕤', 'ⓢ', 'ｓ');
INSERT INTO textstyle VALUES (20, 't', '𝐭', '𝚝', '𝕥', 'ⓣ', 'ｔ');
INSERT INTO textstyle VALUES (21, 'u', '𝐮', '𝚞', '𝕦', 'ⓤ', 'ｕ');
INSERT INTO textstyle VALUES (22, 'v', '𝐯', '𝚟', '𝕧', 'ⓥ', 'ｖ');
INSERT INTO textstyle VALUES (23, 'w', '𝐰', '𝚠', '𝕨', 'ⓦ', 'ｗ');
INSERT INTO textstyle VALUES (24, 'x', '𝐱', '𝚡', '𝕩', 'ⓧ', 'ｘ');
INSERT INTO textstyle VALUES (25, 'y', '𝐲', '𝚢', '𝕪', 'ⓨ', 'ｙ');
INSERT INTO textstyle VALUES (26, 'z', '𝐳', '𝚣', '𝕫', 'ⓩ', 'ｚ');
INSERT INTO textstyle VALUES (27, 'A', '𝐀', '𝙰', '𝔸', 'Ⓐ', 'Ａ');
INSERT INTO textstyle VALUES (28, 'B', '𝐁', '𝙱', '𝔹', 'Ⓑ', 'Ｂ');
INSERT INTO textstyle VALUES (29, 'C', '𝐂', '𝙲', 'ℂ', 'Ⓒ', 'Ｃ');
INSERT INTO textstyle VALUES (30, 'D', '𝐃', '𝙳', '𝔻', 'Ⓓ', 'Ｄ');
INSERT INTO textstyle VALUES (31, 'E', '𝐄', '𝙴', '𝔼', 'Ⓔ', 'Ｅ');
INSERT INTO textstyle VALUES (32, 'F', '𝐅', '𝙵', '𝔽', 'Ⓕ', 'Ｆ');
INSERT INTO textstyle VALUES (33, 'G', '𝐆', '𝙶', '𝔾', 'Ⓖ', 'Ｇ');
INSERT INTO textstyle VALUES (34, 'H', '𝐇', '𝙷', 'ℍ', 'Ⓗ', 'Ｈ');
INSERT INTO textstyle VALUES (35, 'I', '𝐈', '𝙸', '𝕀', 'Ⓘ', 'Ｉ');
INSERT INTO textstyle VALUES (36, 'J', '𝐉', '𝙹', '𝕁', 'Ⓙ', 'Ｊ');
INSERT INTO textstyle VALUES (37, 'K', '𝐊', '𝙺', '𝕂', 'Ⓚ', 'Ｋ');
INSERT INTO textstyle VALUES (38, 'L', '𝐋', '𝙻', '𝕃', 'Ⓛ', 'Ｌ');
INSERT INTO textstyle VALUES (39, 'M', '𝐌', '𝙼', '𝕄', 'Ⓜ', 'Ｍ');
INSERT INTO textstyle VALUES (40, 'N', '𝐍', '𝙽', 'ℕ', 'Ⓝ', 'Ｎ');
INSERT INTO textstyle VALUES (41, 'O', '𝐎', '𝙾', '𝕆', 'Ⓞ', 'Ｏ');
INSERT INTO textstyle VALUES (42, 'P', '𝐏', '𝙿', 'ℙ', 'Ⓟ', 'Ｐ');
INSERT INTO textstyle VALUES (43, 'Q', '𝐐', '𝚀', 'ℚ', 'Ⓠ', 'Ｑ');
INSERT INTO textstyle VALUES (44, 'R', '𝐑', '𝚁', 'ℝ', 'Ⓡ', 'Ｒ');
INSERT INTO textstyle VALUES (45, 'S', '𝐒', '𝚂', '𝕊', 'Ⓢ', 'Ｓ');
INSERT INTO textstyle VALUES (46, 'T', '𝐓', '𝚃', '𝕋', 'Ⓣ', 'Ｔ');
INSERT INTO textstyle VALUES (47, 'U', '𝐔', '𝚄', '𝕌', 'Ⓤ', 'Ｕ');
INSERT INTO textstyle VALUES (48, 'V', '𝐕', '𝚅', '𝕍', 'Ⓥ', 'Ｖ');
INSERT INTO textstyle VALUES (49, 'W', '𝐖', '𝚆', '𝕎', 'Ⓦ', 'Ｗ');
INSERT INTO textstyle VALUES (50, 'X', '𝐗', '𝚇', '𝕏', 'Ⓧ', 'Ｘ');
INSERT INTO textstyle VALUES (51, 'Y', '𝐘', '𝚈', '𝕐', 'Ⓨ', 'Ｙ');
INSERT INTO textstyle VALUES (52, 'Z', '𝐙', '𝚉', 'ℤ', 'Ⓩ', 'Ｚ');
INSERT INTO textstyle VALUES (53, '0', '𝟎', '𝟶', '𝟘', '⓪', '０');
INSERT INTO textstyle VALUES (54, '1', '𝟏', '𝟷', '𝟙', '①', '１');
INSERT INTO textstyle VALUES (55, '2', '𝟐', '𝟸', '𝟚', '②', '２');
INSERT INTO textstyle VALUES (56, '3', '𝟑', '𝟹', '𝟛', '③', '３');
INSERT INTO textstyle VALUES (57, '4', '𝟒', '𝟺', '𝟜', '④', '４');
INSERT INTO textstyle VALUES (58, '5', '𝟓', '𝟻', '𝟝', '⑤', '５');
INSERT INTO textstyle VALUES (59, '6', '𝟔', '𝟼', '𝟞', '⑥', '６');
INSERT INTO textstyle VALUES (60, '7', '𝟕', '𝟽', '𝟟', '⑦', '７');
INSERT INTO textstyle VALUES (61, '8', '𝟖', '𝟾', '𝟠', '⑧', '８');
INSERT INTO textstyle VALUES (62, '9', '𝟗', '𝟿', '𝟡', '⑨', '９');

-- saved tab: the texts the user saves
CREATE TABLE save (id INTEGER PRIMARY KEY AUTOINCREMENT, save TEXT);
