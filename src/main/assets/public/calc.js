// 计算器页面共用：通过 mdcalc 桥与应用交互
function num(id) {
  var v = document.getElementById(id).value;
  return v === '' ? null : parseFloat(v);
}
function showResult(items) {
  var text = '';
  for (var i = 0; i < items.length; i++) {
    text += (items[i].title.toLowerCase() == 'none' ? '' : items[i].title + ': ') + items[i].desc + '\n';
  }
  document.getElementById('result').innerText = text;
}
function result(calcId, subId, title, items) {
  showResult(items);
  return JSON.stringify({calc_id: calcId, sub_id: subId, title: title, items: items});
}
// 病例中已保存的结果
function showSaved() {
  var saved = mdcalc.getCalcValue();
  if (!saved) return;
  var value = JSON.parse(saved), items = [];
  for (var key in value) {
    if (key.indexOf('part') == 0) items = items.concat(value[key]);
  }
  showResult(items);
}
