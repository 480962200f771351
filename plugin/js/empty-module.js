// Stands for the Node.js built-ins (fs, path, module, child_process): parse, compile and sourceMap never use them.
module.exports = {};
